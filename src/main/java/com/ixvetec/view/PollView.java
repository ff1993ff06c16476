/*
 * Shows one poll either as checkboxes for voting or as result rows with counts, percentages and
 * bars. setPoll picks the mode and shows the matching buttons: results appear when the user asked
 * for them, has already voted, or the poll is inactive. Checkbox changes keep selectedIds, the
 * option ids as strings, matched to the ticked boxes, and voting is enabled only for a logged-in
 * user with a selection. The vote button hands the poll and selectedIds to the PollViewListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.PollOption;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents the polls on the forum. It can have to states:
 * <ul>
 * <li>Show only the poll info, like the question and answers with nothing
 * selected</li>
 * <li>Shows the voting results</li>
 * </ul>
 * 
 */
public class PollView extends FrameLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Poll poll;
	private boolean isMultipleSelect = false;
	private Button buttonVote;
	private Button buttonViewResults;
	private Button buttonBack;
	private TextView textQuestion;
	private LinearLayout pollOptions;
	private LinearLayout pollResults;
	private boolean isShowResults;
	/**
	 * Ids of the ticked options, as strings. The list is cleared whenever the checkbox rows are
	 * rebuilt.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private PollViewListener pollViewListener;
	private LayoutInflater inflater;
	/**
	 * Poll the checkbox rows were last built for, compared by reference to skip rebuilding them.
	 */
	private Poll optionsPoll;

	public PollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.poll_view, this, true);

		textQuestion = (TextView) findViewById(R.id.text_question);
		buttonVote = (Button) findViewById(R.id.vote_button);
		buttonViewResults = (Button) findViewById(R.id.view_results_button);
		buttonBack = (Button) findViewById(R.id.back_button);
		pollOptions = (LinearLayout) findViewById(R.id.poll_options);
		pollResults = (LinearLayout) findViewById(R.id.poll_results);

		buttonVote.setOnClickListener(this);
		buttonViewResults.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
	}

	public PollView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PollView(final Context context) {
		this(context, null);
	}

	public void setPollViewListener(PollViewListener pollViewListener) {
		this.pollViewListener = pollViewListener;
	}

	public Poll getPoll() {
		return poll;
	}

	public void setPoll(Poll poll) {
		// A null poll is ignored, and the previous poll stays shown.
		if (poll == null) {
			return;
		}
		this.poll = poll;
		isMultipleSelect = poll.isMultipleSelect();
		if (!TextUtils.isEmpty(poll.getQuestion())) {
			textQuestion.setText(poll.getQuestion());
			textQuestion.setVisibility(VISIBLE);
		} else {
			textQuestion.setVisibility(GONE);
		}

		// After a vote no actions are shown at all. Otherwise, results mode shows only the back
		// button.
		if (poll.isHasVoted()) {
			// hide the poll actions
			findViewById(R.id.container_poll_actions).setVisibility(GONE);
		} else {
			findViewById(R.id.container_poll_actions).setVisibility(VISIBLE);
			if (isShowResults) {
				buttonViewResults.setVisibility(GONE);
				buttonVote.setVisibility(GONE);
				buttonBack.setVisibility(VISIBLE);
			} else {
				buttonViewResults.setVisibility(VISIBLE);
				buttonVote.setVisibility(VISIBLE);
				buttonBack.setVisibility(GONE);
				// In vote mode the button's state set here depends only on whether the user is
				// logged in.
				enableVoteButton(true);
			}
		}
		createPollOptionsView();
	}

	private void createPollOptionsView() {
		// Results win over voting in any of three cases: the user asked for them, the user has
		// already voted, or the poll is inactive.
		if (isShowResults || poll.isHasVoted() || !poll.isActive()) {
			pollResults.setVisibility(VISIBLE);
			createPollOptionsResultsView();
		} else {
			pollResults.setVisibility(GONE);
			createPollVoteOptionsView();
		}
	}

	private void createPollVoteOptionsView() {
		// Skips the rebuild when there is already one row per option of this poll, so going to the
		// results and back keeps the checked boxes and selectedIds in step.
		if (optionsPoll == poll && pollOptions.getChildCount() == poll.getOptions().size()) {
			return;
		}
		optionsPoll = poll;
		// A rebuild drops earlier selections because the new checkboxes start unticked.
		selectedIds.clear();
		pollOptions.removeAllViews();
		for (PollOption option : poll.getPollOptions()) {
			View viewPollOption = inflater.inflate(
					R.layout.listitem_poll_option, null, false);
			CheckBox checkBox = (CheckBox) viewPollOption
					.findViewById(android.R.id.checkbox);
			checkBox.setText(option.getQuestion());
			checkBox.setTag(option);
			checkBox.setOnCheckedChangeListener(this);
			pollOptions.addView(viewPollOption);
		}
	}

	private void createPollOptionsResultsView() {
		PollOption option;
		List<PollOption> options = poll.getPollOptions();
		TextView label;
		TextView count;
		TextView percentage;
		ProgressBar progress;
		int totalVotes = poll.getNumberVotes();
		if (pollResults.getChildCount() != 0) {
			pollResults.removeAllViews();
		}
		for (int i = 0; i < options.size(); i++) {
			option = options.get(i);
			View viewPollOption = inflater.inflate(
					R.layout.listitem_poll_result, null, false);

			label = (TextView) viewPollOption.findViewById(R.id.text_value);
			count = (TextView) viewPollOption.findViewById(R.id.text_count);
			percentage = (TextView) viewPollOption.findViewById(R.id.text_percentage);
			progress = (ProgressBar) viewPollOption
					.findViewById(android.R.id.progress);
			// Each bar is scaled to the poll's total votes. For example, 10 of 40 votes fills a
			// quarter of the bar.
			progress.setMax(totalVotes);
			progress.setProgress(option.getVotesCount());
			label.setText(option.getQuestion());

			// The percentage comes from the option as a string and gets "%" appended. When it is
			// absent, the field shows empty text.
			if (!TextUtils.isEmpty(option.getVotesPercentage())) {
				percentage.setText(option.getVotesPercentage() + "%");
			} else {
				percentage.setText("");
			}
			count.setText(getContext().getString(R.string.number_of_votes,
					String.valueOf(option.getVotesCount())));
			pollResults.addView(viewPollOption);
		}
	}

	private void setShowResults(boolean showResults) {
		isShowResults = showResults;
		// Rerunning setPoll refreshes the buttons and panels for the new mode. With no poll set
		// yet, it returns without drawing.
		setPoll(poll);
	}

	private boolean isUpdatingCheckboxes;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag stops the setChecked calls in the single-select branch from reentering this
		// method and changing selectedIds again.
		if (!isUpdatingCheckboxes) {
			final PollOption option = (PollOption) buttonView.getTag();
			final String id = "" + option.getId();
			if (isMultipleSelect) {
				// In multiple select the id is removed first and added back below only if ticked,
				// so ids never repeat.
				selectedIds.remove(id);
			} else {
				// then unselect the other check boxes
				selectedIds.clear();
				// In single select the list is emptied and every other box is unticked. Example:
				// with 3 ticked, ticking 7 unticks 3 and leaves ["7"]. Unticking 7 then empties
				// the list and disables voting.
				isUpdatingCheckboxes = true;
				for (int i = 0; i < pollOptions.getChildCount(); i++) {
					CheckBox cb = (CheckBox) pollOptions.getChildAt(i)
							.findViewById(android.R.id.checkbox);
					if (cb != null) {
						PollOption tempTag = (PollOption) cb.getTag();
						if (tempTag.getId() == option.getId()) {
							cb.setChecked(isChecked);
						} else {
							cb.setChecked(false);
						}
					}
				}
				isUpdatingCheckboxes = false;
			}

			if (isChecked) {
				selectedIds.add(id);
			}
			enableVoteButton(!selectedIds.isEmpty());
		}
	}

	public void enableVoteButton(boolean isOptionSelected) {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		boolean isUserLogged = authenticator.isUserLogged();
		// Voting needs both a logged-in user, as checked through the ServicesManager
		// authenticator, and at least one chosen option.
		buttonVote.setEnabled(isUserLogged && isOptionSelected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_results_button:
			Animation slideIn = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_in_from_right);
			pollResults.setAnimation(slideIn);
			setShowResults(true);
			break;
		case R.id.vote_button:
			if (pollViewListener != null) {
				// The listener receives this view's own selectedIds list rather than a copy.
				pollViewListener.onVote(this, poll, selectedIds);
			}
			break;
		case R.id.back_button:
			Animation slideOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_to_right);
			pollResults.setAnimation(slideOut);
			setShowResults(false);

			break;
		default:
			break;
		}
	}

	public interface PollViewListener {
		public void onVote(PollView pollView, Poll poll,
				List<String> selectedIds);
	}
}
