package com.sydero.ps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.reflect.TypeToken;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.TypeEntity;
import com.sydero.ps.util.ImageProcessorHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {

    @After
    public void clearBaseUrl() {
        System.clearProperty("content.base.url");
    }

    @Test
    public void categoryAndItemListsComeBackAndParse() throws Exception {
        System.setProperty("content.base.url", ContentServer.start());

        List<TypeEntity> types = ImageProcessorHolder.getInstance().fromJson(
                reply("success", "koutu/zhengjian/class/", null), new TypeToken<List<TypeEntity>>() {}.getType());
        assertEquals(3, types.size());
        assertEquals("2", types.get(1).getClassid());
        assertEquals("签证照", types.get(1).getClassname());

        List<ImgEntity> sizes = ImageProcessorHolder.getInstance().fromJson(
                reply("success", "koutu/zhengjian/", Collections.singletonMap("classid", types.get(1).getClassid())),
                new TypeToken<List<ImgEntity>>() {}.getType());
        assertEquals(2, sizes.size());
        assertEquals("美国签证", sizes.get(0).getName());
        assertEquals(600, sizes.get(0).getKuan());
        assertEquals(600, sizes.get(0).getGao());
    }

    @Test
    public void unreachableBaseUrlReachesError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("content.base.url", "http://127.0.0.1:" + port + "/");
        reply("error", "koutu/tietu/class/", null);
    }

    /** Posts through ChannelPlugin, idles the main looper until the callback comes and checks its kind. */
    private static String reply(String kind, String path, Map<String, Object> params) throws InterruptedException {
        String[] reply = new String[2];
        ChannelPlugin.postHttp(path, params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer("success", (String) result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer("error", errorMessage);
            }

            @Override
            public void notImplemented() {
                answer("notImplemented", null);
            }

            private void answer(String got, String body) {
                assertTrue(getMainLooper().isCurrentThread());
                reply[0] = got;
                reply[1] = body;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; reply[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(kind, reply[0]);
        return reply[1];
    }
}
