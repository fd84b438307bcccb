// Stand-in for China Telecom's game-service SDK, which can't be had here: the answer to its exit prompt.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
