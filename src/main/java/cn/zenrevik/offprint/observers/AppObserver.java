/*
 * IAppObserver with empty callbacks, for subclasses that override only what they need.
 */
package cn.zenrevik.offprint.observers;

public class AppObserver implements IAppObserver {
	@Override
	public void IAppObserver_PrepareExitApp() {
	}

	@Override
	public void IAppObserver_OnLowMemory() {
	}
}
