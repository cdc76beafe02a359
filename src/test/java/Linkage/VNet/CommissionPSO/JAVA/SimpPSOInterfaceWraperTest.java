/*
 * Drives SimpPSOInterfaceWraper's Inquery, OfflinePay and StopPay against the shared StubServer,
 * whose PsoEndpoints keep a balance per user. Each test uses its own user name, so a balance set
 * in one test does not reach another. A path the server does not serve shows how a failed call
 * comes back.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivan.stub.PsoEndpoints;
import com.jalvivan.stub.StubServer;

import org.junit.Test;

/** The PSO wrapper's three SOAP calls, answered by the billing stand-in. */
public class SimpPSOInterfaceWraperTest {
    private final SimpPSOInterfaceWraper pso;

    public SimpPSOInterfaceWraperTest() throws Exception {
        // The address is built from the port of the running shared stub server, so every call goes
        // to its CollectFee service.
        pso = new SimpPSOInterfaceWraper("http://127.0.0.1:" + StubServer.get().port() + "/CollectFee/VNetCenterInterfaceForSP.asmx");
    }

    @Test
    public void inqueryHandsBackTheBalanceAnswer() {
        InqueryResult unpaid = pso.Inquery("SP01", "", "20240101120000", "T1", 300, "0", "user-inquery");
        assertEquals(1, unpaid.getResult());
        // No balance was set for this user yet, so a fee of 300 against a balance of 0 is refused
        // with result 1.
        assertEquals("fee 300 refused, balance 0", unpaid.getErrorDescription());

        PsoEndpoints.setBalance("user-inquery", 500);
        InqueryResult paid = pso.Inquery("SP01", "", "20240101120000", "T2", 300, "0", "user-inquery");
        assertEquals(0, paid.getResult());
        assertEquals("balance 500", paid.getErrorDescription());
    }

    @Test
    public void offlinePayChargesTheBalance() {
        PsoEndpoints.setBalance("user-pay", 100);
        OfflineResult first = pso.OfflinePay("SP01", "", "20240101120000", "T3", "S1", "I1", "sub number", 60, "0", "user-pay", "acct", "127.0.0.1");
        assertEquals(0, first.getResult());
        // 100 minus the 60 fee leaves 40; the second charge of 60 exceeds those 40 and comes back
        // with result 1.
        assertEquals("balance 40", first.getErrorDescription());
        OfflineResult second = pso.OfflinePay("SP01", "", "20240101120000", "T4", "S1", "I1", "sub number", 60, "0", "user-pay", "acct", "127.0.0.1");
        assertEquals(1, second.getResult());
    }

    @Test
    public void stopPayStopsTheUsersCharges() throws Exception {
        PsoEndpoints.setBalance("user-stop", 100);
        StopPayResult stop = pso.StopPay("SP01", "", "20240101120000", "T5", "user-stop");
        assertEquals(0, stop.getResult());
        OfflineResult pay = pso.OfflinePay("SP01", "", "20240101120000", "T6", "S1", "I1", "sub number", 10, "0", "user-stop", "acct", "127.0.0.1");
        // After StopPay, even a charge of 10 against a balance of 100 gets result 2.
        assertEquals(2, pay.getResult());
    }

    @Test
    public void noEndpointGivesMinus19999() throws Exception {
        SimpPSOInterfaceWraper nowhere = new SimpPSOInterfaceWraper("http://127.0.0.1:" + StubServer.get().port() + "/no-service-here");
        InqueryResult result = nowhere.Inquery("SP01", "", "20240101120000", "T7", 1, "0", "user-none");
        // An unserved path gives no SOAP answer; the wrapper reports -19999 and puts the HTTP
        // status into the description.
        assertEquals(-19999, result.getResult());
        assertTrue(result.getErrorDescription(), result.getErrorDescription().contains("404"));
    }
}
