package vstc.BAYI.bean.reqeust;

import java.util.List;

/**
 * Body of the cloud clip-address request: the clips ("yyyy-MM-dd:HH_mm_ss_len") of one camera.
 */
public class VideoAddresseRequestBean {
    private List<String> file;
    private String licenseKey;
    private String uid;

    public VideoAddresseRequestBean(List<String> file, String licenseKey, String uid) {
        this.file = file;
        this.licenseKey = licenseKey;
        this.uid = uid;
    }

    public List<String> getFile() { return file; }
    public String getUid() { return uid; }
}
