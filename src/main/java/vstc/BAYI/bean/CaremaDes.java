package vstc.BAYI.bean;

import android.graphics.drawable.Drawable;

/** One operation of the live view's panels: its label and icon. */
public class CaremaDes {
	private String name;
	private Drawable bg;

	public CaremaDes(String name, Drawable bg) {
		this.name = name;
		this.bg = bg;
	}

	public String getName() {
		return name;
	}

	public Drawable getBg() {
		return bg;
	}
}
