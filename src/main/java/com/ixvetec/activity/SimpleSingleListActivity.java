/*
 * Shows a list of options passed in as JSON and returns the tapped one as JSON. The DATA extra is
 * parsed with Gson into ThreadPrefixOptionGroupOption items and handed to a RecyclerView adapter;
 * the click callback serialises the chosen item back under the same DATA key, sets RESULT_OK and
 * closes the screen.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetec.R;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.view.SimpleSingleListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SimpleSingleListActivity extends AppCompatActivity {

  public final static String DATA = "SimpleSingleListActivity.data";

  @BindView(R.id.list)
  RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_single_list);

    ButterKnife.bind(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    Intent intent = getIntent();
    // Without a DATA extra no adapter is set and the list stays empty.
    if (intent.getExtras().containsKey(DATA)) {
      String jsonObject = intent.getExtras().get(DATA).toString();
      // The anonymous TypeToken subclass keeps the element type at runtime, which Gson needs in
      // order to build typed items rather than generic maps.
      Type type = new TypeToken<ArrayList<ThreadPrefixOptionGroupOption>>() {
      }.getType();
      List<ThreadPrefixOptionGroupOption> listObject = new Gson().fromJson(jsonObject, type);
      setData(listObject);
    }
  }

  public void setData(List<ThreadPrefixOptionGroupOption> t) {
    recyclerView.setAdapter(
        new SimpleSingleListAdapter(this, t,
            (item) -> {
              Intent intent = new Intent();
              intent.putExtra(SimpleSingleListActivity.DATA, new Gson().toJson(item));
              setResult(RESULT_OK, intent);
              finish();
            }
        ));
  }
}
