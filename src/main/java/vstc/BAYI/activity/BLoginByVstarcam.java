package vstc.BAYI.activity;

/** The login screen under its other name (opened when Custom.oemid is not "vstc"). */
public class BLoginByVstarcam extends BLoginByVstarcamActivity {
}
