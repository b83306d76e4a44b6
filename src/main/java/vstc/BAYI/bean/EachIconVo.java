package vstc.BAYI.bean;

/** One cell of an icon grid: the icon and its label. */
public class EachIconVo {
	public int eiRes;
	public String eiTips;

	public EachIconVo(int eiRes, String eiTips) {
		this.eiRes = eiRes;
		this.eiTips = eiTips;
	}
}
