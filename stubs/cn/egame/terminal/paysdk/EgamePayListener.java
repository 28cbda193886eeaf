// Stand-in for the China Telecom payment SDK's listener, which no registry serves.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {

    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorInt);

    void payCancel(Map<String, String> params);
}
