/*
 * App-level callbacks for OBSERVER_APP observers; MainActivity.finish sends PrepareExitApp.
 */
package cn.zenrevik.offprint.observers;

public interface IAppObserver {
	/** 应用即将退出 */
	void IAppObserver_PrepareExitApp();

	void IAppObserver_OnLowMemory();
}
