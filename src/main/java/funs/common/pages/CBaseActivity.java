package funs.common.pages;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's pages that need no view binding.
 */
public class CBaseActivity extends AppCompatActivity {
}
