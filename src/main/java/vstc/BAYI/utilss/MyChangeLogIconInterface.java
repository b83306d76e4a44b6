package vstc.BAYI.utilss;

/** Told when the user's head picture changed, so the home reloads it. */
public interface MyChangeLogIconInterface {
	void changeLog();
}
