/*
 * The help page under the name the add-light screens start it by (AddBleLightActivity,
 * AddGatewayProgressActivity, no extras): it is the app's help screen, HelpActivity.
 */
package cn.calvito.base;

import cn.calvito.jmwifi.activity.account.HelpActivity;

public class BaseHelpActivity extends HelpActivity {
}
