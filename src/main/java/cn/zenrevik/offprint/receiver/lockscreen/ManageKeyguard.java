/*
 * Keyguard helpers. One disables the keyguard through a KeyguardLock; the other asks to leave it
 * securely and runs the callback only on success, dropping a failed attempt.
 */
package cn.zenrevik.offprint.receiver.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

import cn.zenrevik.offprint.App;

public class ManageKeyguard {
	public static void disableKeyguard(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		km.newKeyguardLock("LockScreen").disableKeyguard();
	}

	public static void exitKeyguardSecurely(final LaunchOnKeyguardExit callback) {
		// Uses the application context, so callers need not pass one.
		KeyguardManager km = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		km.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
			@Override
			public void onKeyguardExitResult(boolean success) {
				if (success) {
					callback.LaunchOnKeyguardExitSuccess();
				}
			}
		});
	}

	public interface LaunchOnKeyguardExit {
		void LaunchOnKeyguardExitSuccess();
	}
}
