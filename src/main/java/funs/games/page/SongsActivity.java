/*
 * Activity that only runs the base class's onCreate and adds nothing of its own.
 */
package funs.games.page;

import android.os.Bundle;

import funs.common.pages.CBaseActivity;

public class SongsActivity extends CBaseActivity{

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
