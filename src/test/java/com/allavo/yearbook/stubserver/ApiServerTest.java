package com.allavo.yearbook.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allavo.yearbook.Models.Contact;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.Note;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserModel;
import com.allavo.yearbook.api.apiModels.syncContacts.SyncContactsResponse;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsModel;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The server's account and note sync rules, spoken in the app's own models. */
public class ApiServerTest {

    private static final String FIRST_SYNC = "2019-02-20T07:11:47.125Z";
    private static final Type NOTES = TypeToken.getParameterized(List.class, Note.class).getType();
    private final Gson gson = new Gson();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> BaseResponseModel<T> call(String method, String path, String token, Object body, Type data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((body == null ? "" : gson.toJson(body)).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, TypeToken.getParameterized(BaseResponseModel.class, data).getType());
        }
    }

    private BaseResponseModel<LoginUserResponse> register(String first, String mobile) throws Exception {
        RegisterUserModel model = new RegisterUserModel();
        model.FirstName = first;
        model.LastName = "Test";
        model.Mobile = mobile;
        return call("POST", "AppUsers/registerUser", null, model, LoginUserResponse.class);
    }

    private BaseResponseModel<VerifySmsResponse> verify(LoginUserResponse pending, String code) throws Exception {
        VerifySmsModel model = new VerifySmsModel();
        model.Mobile = pending.Mobile;
        model.UUID = pending.UUID;
        model.Code = code;
        return call("POST", "AppUsers/verifySmsCode", null, model, VerifySmsResponse.class);
    }

    private BaseResponseModel<LoginUserResponse> askLogin(String mobile) throws Exception {
        LoginUserModel model = new LoginUserModel();
        model.Mobile = mobile;
        return call("POST", "AppUsers/loginUser", null, model, LoginUserResponse.class);
    }

    private VerifySmsResponse login(String mobile) throws Exception {
        return verify(askLogin(mobile).Response.Data, server.lastCode(mobile)).Response.Data;
    }

    private VerifySmsResponse signUp(String first, String mobile) throws Exception {
        return verify(register(first, mobile).Response.Data, server.lastCode(mobile)).Response.Data;
    }

    private BaseResponseModel<List<Note>> notes(VerifySmsResponse device, String since) throws Exception {
        return call("GET", "Notes/getNotes/" + since + "/" + device.UUID, device.Id, null, NOTES);
    }

    private void sync(VerifySmsResponse device, String id, int status) throws Exception {
        Note note = new Note();
        note.setSyncUniqId(id);
        note.setSyncStatus(status);
        note.setDeviceId(device.UUID);
        note.setTitle("note " + id);
        note.setDateTime("2024-03-20T10:00:00.000Z");
        note.setLocation(note.new GeoPoint(35.7, 51.4));
        assertFalse(call("POST", "Notes/syncNotes", device.Id, Collections.singletonList(note), Object.class).HasError);
    }

    @Test
    public void registerLoginAndVerify() throws Exception {
        assertTrue(askLogin("09121111111").HasError);
        assertTrue(register("", "09121111111").HasError);

        LoginUserResponse pending = register("Ali", "09121111111").Response.Data;
        String code = server.lastCode("09121111111");
        assertTrue(verify(pending, String.format("%04d", (Integer.parseInt(code) + 1) % 10000)).HasError);
        VerifySmsResponse user = verify(pending, code).Response.Data;
        assertEquals(pending.UUID, user.UUID);

        VerifySmsResponse again = login("+989121111111");
        assertEquals(user.UserId, again.UserId);
        assertFalse(user.Id.equals(again.Id));
        BaseResponseModel<List<Note>> anonymous = call("GET", "Notes/getNotes/" + FIRST_SYNC + "/x", null, null, NOTES);
        assertEquals(401, anonymous.Error.StatusCode);
    }

    @Test
    public void notesFollowTheUsersOtherDevicesAndForwards() throws Exception {
        VerifySmsResponse phone = signUp("Ali", "09121111111");
        VerifySmsResponse tablet = login("09121111111");
        VerifySmsResponse friend = signUp("Sara", "09122222222");

        sync(phone, "n1", 1);
        assertEquals(0, notes(phone, FIRST_SYNC).Response.Data.size());
        BaseResponseModel<List<Note>> first = notes(tablet, FIRST_SYNC);
        assertEquals("n1", first.Response.Data.get(0).getSyncUniqId());

        sync(phone, "n2", 1);
        sync(phone, "n1", 3);
        BaseResponseModel<List<Note>> second = notes(tablet, first.DateTime);
        assertEquals(2, second.Response.Data.size());
        assertEquals(3, second.Response.Data.get(0).getSyncStatus());
        assertEquals(0, notes(tablet, second.DateTime).Response.Data.size());

        assertTrue(call("POST", "Notes/forwardNote/n1/09122222222", phone.Id, null, Object.class).HasError);
        assertFalse(call("POST", "Notes/forwardNote/n2/+989122222222", phone.Id, null, Object.class).HasError);
        List<Note> received = notes(friend, FIRST_SYNC).Response.Data;
        assertEquals(1, received.size());
        assertTrue(received.get(0).isForward());
        assertEquals("09121111111", received.get(0).getSenderMobile());

        Contact contact = new Contact();
        contact.setContactNumbers(Arrays.asList("0935 000 0000", "+98 912 222 2222"));
        List<SyncContactsResponse> found = this.<List<SyncContactsResponse>>call("POST", "Notes/findUseAppContacts", phone.Id,
                Collections.singletonList(contact), TypeToken.getParameterized(List.class, SyncContactsResponse.class).getType()).Response.Data;
        assertEquals(1, found.size());
        assertEquals("+98 912 222 2222", found.get(0).getMobile());
    }
}
