/*
 * Exercises HttpClient through ApiRequest against a local MockWebServer. setUp starts the server
 * and points AppConfig.host at it with the "/api" prefix, so each request path arrives as "/api"
 * plus the ApiRequest path. Each test calls HttpClient.init with the application, a function that
 * adds common parameters and an error handler, then enqueues one reply and sends one request. It
 * then polls with awaitEvent until a callback has reported into events. The checks cover the HTTP
 * method, the signed parameters, parsing of data into Book or a list, and how errno, a bad status
 * or a lost connection reach onFailure.
 */
package platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pb.book.common.AppConfig;
import com.pb.book.common.net.ApiRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.http.callback.HttpCallback;
import platform.http.callback.ListCallback;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Target type for the reply's data object. Its public fields match the JSON keys id and title.
     */
    public static class Book {
        public String id;
        public String title;
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Callbacks append their names here in the order they run, so a test can check both that they
     * ran and in what sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
        AppConfig.apiPrefix = "/api";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 500 times (about five seconds), until the
     * named event appears. Idling lets callbacks posted to the main looper run. On timeout the
     * test fails, and the message lists the events seen so far.
     */
    private void awaitEvent(String last) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + last + " in " + events, events.contains(last));
    }

    /**
     * Parses "a=1&b=2" into a map by placing it behind a dummy URL. This works both for a GET
     * query and for a form body. For a repeated name, queryParameter keeps the first value.
     */
    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        HttpUrl url = HttpUrl.get("http://x/?" + query);
        for (String name : url.queryParameterNames()) map.put(name, url.queryParameter(name));
        return map;
    }

    /**
     * Recomputes the signature over every parameter that was sent, the sign entry included, and
     * compares it with the sign value sent.
     */
    private static void assertSigned(Map<String, String> sent) {
        assertEquals(SignUtils.sign(sent), sent.get("sign"));
    }

    @Test
    public void getCarriesCallerAndCommonParamsAndSignAndParsesTheData() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(),
                p -> p.put("uid", "u1"), null);
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"id\":\"7\",\"title\":\"T\"}}"));
        AtomicReference<Book> got = new AtomicReference<>();
        Map<String, String> query = new HashMap<>();
        query.put("novel_id", "7");
        new ApiRequest("/novel/info").get(query, new ResponseCallback<Book>() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess(Book data) { got.set(data); events.add("success"); }
            @Override public void onFinish() { events.add("finish"); }
        });
        // Waiting for finish, the last expected event, means start and success must already have
        // been recorded as well.
        awaitEvent("finish");

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The path shows that apiPrefix is placed in front of the request path.
        assertEquals("/api/novel/info", request.getRequestUrl().encodedPath());
        Map<String, String> sent = params(request.getRequestUrl().encodedQuery());
        assertEquals("7", sent.get("novel_id"));
        // uid was never in the caller's map, so finding it proves the common-params function ran
        // on this request.
        assertEquals("u1", sent.get("uid"));
        assertSigned(sent);
        assertEquals("T", got.get().title);
        // The callbacks run in the order start, success, finish.
        assertEquals(List.of("start", "success", "finish"), events);
    }

    @Test
    public void postSendsAFormAndAListReplyReachesTheListCallback() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> p.put("uid", "u2"), null);
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}]}"));
        AtomicReference<ArrayList<Book>> got = new AtomicReference<>();
        Map<String, String> form = new HashMap<>();
        form.put("page", "2");
        new ApiRequest("/shelf/list").post(form, new ListCallback<Book>() {
            @Override public void onSuccess(ArrayList<Book> list) { got.set(list); events.add("success"); }
        });
        awaitEvent("success");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // A POST carries its parameters in a form-encoded body, so the same parser reads the body
        // instead of the query.
        Map<String, String> sent = params(request.getBody().readUtf8());
        assertEquals("2", sent.get("page"));
        assertEquals("u2", sent.get("uid"));
        assertSigned(sent);
        // A data array is parsed in order into an ArrayList of Book, so index 1 holds id "2".
        assertEquals("2", got.get().get(1).id);
    }

    @Test
    public void uploadSendsParamsAndFilesAsMultipart() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { }, null);
        server.enqueue(new MockResponse().setBody("{\"errno\":0}"));
        // A temporary file with known bytes lets the multipart body be searched for its content.
        File file = File.createTempFile("cover", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes("UTF-8"));
        Map<String, String> form = new HashMap<>();
        form.put("title", "t");
        Map<String, File> files = new HashMap<>();
        files.put("cover", file);
        new ApiRequest("/upload").upload(form, files, new HttpCallback() {
            @Override public void onSuccess() { events.add("success"); }
        });
        awaitEvent("success");

        String body = server.takeRequest().getBody().readUtf8();
        // The form field, the file bytes and a sign field all appear as parts of one multipart
        // body.
        assertTrue(body.contains("name=\"title\""));
        assertTrue(body.contains("PNGDATA"));
        assertTrue(body.contains("name=\"sign\""));
    }

    @Test
    public void nonZeroErrnoReachesOnFailureWithCodeAndMessage() throws Exception {
        AtomicReference<String> seenByHandler = new AtomicReference<>();
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { },
                (code, message, url) -> { seenByHandler.set(code + ":" + message); return false; });
        server.enqueue(new MockResponse().setBody("{\"errno\":20004,\"errmsg\":\"no money\"}"));
        AtomicReference<HttpError> error = new AtomicReference<>();
        new ApiRequest("/pay").post(null, new ResponseCallback<Book>() {
            @Override public void onSuccess(Book data) { events.add("success"); }
            @Override protected void onFailure(HttpError e) { error.set(e); events.add("failure"); }
            @Override public void onFinish() { events.add("finish"); }
        });
        awaitEvent("finish");

        // A non-zero errno gives no success call, and onFinish still follows onFailure.
        assertEquals(List.of("failure", "finish"), events);
        assertEquals(20004, error.get().code);
        assertEquals("no money", error.get().message);
        assertEquals("20004:no money", seenByHandler.get());
        // The handler's false answer leaves the error unhandled when it reaches the callback.
        assertFalse(error.get().isHandled());
    }

    @Test
    public void anErrorTheAppHandlerTakesArrivesHandled() throws Exception {
        // The handler takes only errno 10007, which is what this reply carries.
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { }, (code, message, url) -> code == 10007);
        server.enqueue(new MockResponse().setBody("{\"errno\":10007,\"errmsg\":\"expired\"}"));
        AtomicReference<HttpError> error = new AtomicReference<>();
        new ApiRequest("/user").get(null, new HttpCallback() {
            @Override protected void onFailure(HttpError e) { error.set(e); events.add("failure"); }
        });
        awaitEvent("failure");
        assertTrue(error.get().isHandled());
    }

    @Test
    public void networkFailureAndBadStatusReachOnFailure() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { }, null);
        server.enqueue(new MockResponse().setResponseCode(500));
        AtomicReference<HttpError> error = new AtomicReference<>();
        new ApiRequest("/x").get(null, new HttpCallback() {
            @Override protected void onFailure(HttpError e) { error.set(e); events.add("failure"); }
        });
        awaitEvent("failure");
        // A 500 status with no JSON body still reaches onFailure, with the status as its code.
        assertEquals(500, error.get().code);

        // Cleared so the second half sees only the events of the second request.
        events.clear();
        String url = server.url("/gone").toString();
        // The server is shut down before the request is sent, so the connection fails. That
        // failure must arrive as HttpError.NETWORK.
        server.shutdown();
        new ApiRequest(url).get(null, new HttpCallback() {
            @Override public void onSuccess() { events.add("success"); }
            @Override protected void onFailure(HttpError e) { error.set(e); events.add("failure"); }
        });
        awaitEvent("failure");
        assertEquals(HttpError.NETWORK, error.get().code);
        assertFalse(events.contains("success"));
    }

    @Test
    public void replyWithoutDataGivesNullToTheTypedCallback() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { }, null);
        server.enqueue(new MockResponse().setBody("{\"errno\":0}"));
        // Seeded with "unset" so that a null afterwards proves onSuccess ran and passed null.
        AtomicReference<Object> got = new AtomicReference<>("unset");
        new ApiRequest("/x").get(null, new ResponseCallback<Book>() {
            @Override public void onSuccess(Book data) { got.set(data); events.add("success"); }
        });
        awaitEvent("success");
        assertNull(got.get());
    }

    @Test
    public void aConnectionLostWhileTheBodyIsReadReachesOnFailure() throws Exception {
        HttpClient.init(org.robolectric.RuntimeEnvironment.getApplication(), p -> { }, null);
        // A 4096-character title makes the body long enough to be cut off part-way. The failure
        // comes while the body is being read, after the status has arrived.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"id\":\"7\",\"title\":\"" + "T".repeat(4096) + "\"}}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        AtomicReference<HttpError> error = new AtomicReference<>();
        new ApiRequest("/novel/info").get(null, new ResponseCallback<Book>() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess(Book data) { events.add("success"); }
            @Override protected void onFailure(HttpError e) { error.set(e); events.add("failure"); }
            @Override public void onFinish() { events.add("finish"); }
        });
        awaitEvent("finish");

        // onStart still comes first and onFinish still comes last; onSuccess never runs.
        assertEquals(List.of("start", "failure", "finish"), events);
        assertEquals(HttpError.NETWORK, error.get().code);
    }
}
