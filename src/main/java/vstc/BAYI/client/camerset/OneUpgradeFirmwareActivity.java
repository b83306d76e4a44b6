package vstc.BAYI.client.camerset;

import vstc.BAYI.activity.CFirmWareUpgradeActivity;

/**
 * The firmware list opened from the push-settings screen (a camera that gets no push asks for an
 * upgrade): the same rows as CFirmWareUpgradeActivity, registered in BridgeService under its own
 * name.
 */
public class OneUpgradeFirmwareActivity extends CFirmWareUpgradeActivity {

	@Override
	protected void request(String did) {
		bridgeService.getCameraSystemData(this, did, 13);
	}
}
