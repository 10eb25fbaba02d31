/*
 * Runs ApiService account calls against the in-process game server: anonymous login, sign-in with
 * a saved token, invite-code binding, account cancel, and failures from a dead port or a wrong
 * base path. Each call goes through TestServer.call, which returns the parsed body or the error,
 * and the tests check the server state directly.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.TestServer.Result;
import com.beltavik.richman.cn.common.http.api.bean.AnonymousLoginBean;
import com.beltavik.richman.cn.common.http.api.bean.InviteRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.UserCancelBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;
import com.beltavik.richman.cn.common.http.api.bean.UserProfileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.remoteconfig.RemoteConfig;
import app.network.client.ApiClientFactory;
import gameserver.GameServer;
import gameserver.UserState;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceAccountTest {
    private GameServer server;
    private ApiService api;

    @Before
    public void setUp() {
        server = TestServer.start();
        api = ApiService.getInstance();
    }

    @Test
    public void anonymousLoginGivesADeviceUserId() {
        Result<AnonymousLoginBean> login = TestServer.call(api::anonymousLogin);
        assertEquals(0, login.data.getCode());
        // The returned user id exists on the server.
        assertNotNull(server.userByUid(login.data.getData().getUser_id()));
    }

    @Test
    public void signInTokenIsSavedAndSent() {
        Result<LoginUserBean> login = TestServer.call(cb -> api.wechatLogin("wx-code-1", ApiService.NO_CONFIG_ID, cb));
        assertEquals(0, login.data.getCode());
        String token = login.data.getData().getToken();
        // Saving the token makes later calls send it; the name is then set on the server side, so
        // the profile proves the token picked that user.
        api.saveUserToken(token);
        server.user(token).name = "小王";
        Result<UserProfileBean> profile = TestServer.call(api::fetchUserProfile);
        assertEquals("小王", profile.data.getData().getUser_name());
        // The server gives each user an invite code.
        assertFalse(profile.data.getData().getInvite_code().isEmpty());
    }

    @Test
    public void inviteCodeOfAnotherUserPaysOnceAndAnUnknownOneIsRefused() {
        // Coins are read before binding so the reward can be checked as a difference.
        int before = signIn("wx-code-2").coins;
        UserState friend = server.addUser("friend-device");
        Result<InviteRewardBean> first = TestServer.call(cb -> api.bindInviteCode(friend.inviteCode, cb));
        assertEquals(0, first.data.getCode());
        // Coins rise by exactly the reward the reply reports.
        assertEquals(before + first.data.getData().getReward_value(), server.user(api.getUserToken()).coins);
        // Binding the same code again and binding an unknown code both fail with the same code,
        // 50410.
        assertEquals(50410, TestServer.<InviteRewardBean>call(cb -> api.bindInviteCode(friend.inviteCode, cb)).data.getCode());
        assertEquals(50410, TestServer.<InviteRewardBean>call(cb -> api.bindInviteCode("NOSUCH", cb)).data.getCode());
    }

    @Test
    public void cancelRemovesTheAccount() {
        String uid = signIn("wx-code-3").uid;
        assertEquals(0, TestServer.<UserCancelBean>call(api::cancelUser).data.getCode());
        // Cancel deletes the user on the server.
        assertNull(server.userByUid(uid));
    }

    @Test
    public void serverDownAndHttpErrorsReachTheFailurePath() throws Exception {
        String api = server.apiBaseUrl();
        try {
            // Binding port 0 picks a free port; closing the socket leaves a port nothing listens
            // on, so the connection is refused.
            java.net.ServerSocket socket = new java.net.ServerSocket(0);
            int deadPort = socket.getLocalPort();
            socket.close();
            RemoteConfig.set("http://127.0.0.1:" + deadPort + "/api/", "Application", "HttpBaseUrl");
            // A new client is built after each base URL change so that it uses that URL.
            DogApi down = ApiClientFactory.createApiRetrofit().create(DogApi.class);
            // A refused connection reaches the callback as an error.
            assertNotNull(TestServer.<WalletBean>call(cb -> down.getWallet("").enqueue(cb)).error);
            RemoteConfig.set(server.baseUrl("nosuchbase"), "Application", "HttpBaseUrl");
            DogApi missing = ApiClientFactory.createApiRetrofit().create(DogApi.class);
            // A base path the server does not serve gives an HTTP error, which arrives with no
            // data and with an error set.
            Result<WalletBean> notFound = TestServer.call(cb -> missing.getWallet("").enqueue(cb));
            assertNull(notFound.data);
            assertNotNull(notFound.error);
        } finally {
            // Restores the test server's base URL so other tests reach it.
            RemoteConfig.set(api, "Application", "HttpBaseUrl");
        }
    }

    private UserState signIn(String code) {
        LoginUserBean login = TestServer.<LoginUserBean>call(cb -> api.wechatLogin(code, ApiService.NO_CONFIG_ID, cb)).data;
        api.saveUserToken(login.getData().getToken());
        return server.user(login.getData().getToken());
    }
}
