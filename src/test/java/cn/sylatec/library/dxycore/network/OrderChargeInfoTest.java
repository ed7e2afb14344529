package cn.sylatec.library.dxycore.network;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import app.core.AppCore;
import app.network4.ApiServiceManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.library.dxycore.model.BaseResp;
import cn.sylatec.library.dxycore.model.OrderChargeInfo;
import cn.sylatec.library.dxycore.utils.AlgorithmUtils;
import cn.sylatec.library.dxycore.utils.HttpUtils;
import server.StandInServer;

/** The checkout's price, asked the way the checkout asks it: signed open-class request, stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderChargeInfoTest {

    @Before
    public void start() throws Exception {
        StandInServer.start();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        AppCore.getInstance().init(RuntimeEnvironment.getApplication(), AppCore.Env.ENV_PRD, false);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void priceLessCouponThenStudyCoinsUpToTheBalance() throws Exception {
        // 199 yuan, coupon 20 off above 100: 179; coins up to 20% (35.80) but the balance is 15: 164
        JSONObject req = new JSONObject().put("goodsId", 102).put("writeOffCode", "WO1001");
        Map<String, Object> signed = AlgorithmUtils.signOCRequestParam(Collections.<String, Object>singletonMap("u", "doctor_li"));
        BaseResp<OrderChargeInfo> resp = ApiServiceManager.getInstance().getOpenClassService()
                .getOrderChargeInfo(HttpUtils.createJSONRequestBody(req), signed).blockingFirst();
        assertEquals("success", resp.code);
        assertEquals("164", resp.data.getNeedPay());
    }
}
