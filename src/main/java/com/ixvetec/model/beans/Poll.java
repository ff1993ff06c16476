/*
 * Poll bean that adds a question, voting state and an option list to the fields it inherits from
 * Post. The setters store values as given, and both option getters return the one stored list, so
 * a change made through either getter shows in the other.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * The poll of a thread. It extends Post so that it can be shown as a row among the posts of the
 * thread's first page.
 */
public class Poll extends Post {

    private static final long serialVersionUID = 1617346010722208433L;

    private long id;
    private String question;
    /**
     * When true, the user may pick more than one option; nothing in this class enforces it.
     */
    private boolean multipleSelect;
    private boolean hasVoted;
    private boolean active;
    /**
     * The total as set; it is not summed from the options' votesCount values.
     */
    private int numberVotes;
    /**
     * Null until setOptions is called, and getOptions and getPollOptions then both return null.
     */
    private List<PollOption> options;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public boolean isHasVoted() {
        return hasVoted;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getNumberVotes() {
        return numberVotes;
    }

    public void setNumberVotes(int numberVotes) {
        this.numberVotes = numberVotes;
    }

    public List<PollOption> getOptions() {
        return options;
    }

    /**
     * The same list as getOptions.
     */
    public List<PollOption> getPollOptions() {
        return options;
    }

    public void setOptions(List<PollOption> options) {
        this.options = options;
    }
}
