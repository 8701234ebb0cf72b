package callbacks;

import funs.games.page.SplashActivity;

import util.PrefsManager;

/**
 * The agreement dialog's answer: agreeing is remembered and the splash goes on; disagreeing leaves.
 */
public class AgreementListener {
    private final SplashActivity activity;

    public AgreementListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onAgree() {
        // The answer is stored before the splash goes on.
        PrefsManager.getInstance().putBoolean("is_agree_xieyi", true);
        activity.agreementDialog.dismiss();
        activity.initView();
    }

    /**
     * Disagreeing stores nothing and closes the splash.
     */
    public void onDisagree() {
        activity.agreementDialog.dismiss();
        activity.finish();
    }
}
