// Stands in for: the SaaS backend's account service and its SMS gateway. SMS codes are not sent:
// each one is written to stdout as "[stub-server] SMS to +<area> <phone> (<purpose>, type <n>):
// code <6 digits>". Passwords arrive md5-hashed by the app and are compared as such. Tokens
// issued at sign-in are checked on later calls (Authorization header = the raw token).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubs.server.Router.Codes;
import static stubs.server.Router.Fail;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Req;

final class AccountHandlers {

    // GHVerifyType codes as the app encodes them
    static final int REGISTER = 0, FORGET = 1, LOGIN = 2, CERTIFICATE = 5, MODIFY_PHONE = 6, LOGOFF = 15, BIND = 16,
            APPLE_BIND = 17, SET_PASSWORD = 18;
    static final Set<Integer> ANY = Set.of(REGISTER, FORGET, LOGIN, CERTIFICATE, MODIFY_PHONE, LOGOFF, BIND, APPLE_BIND, SET_PASSWORD);

    private AccountHandlers() {}

    static String purposeName(int type) {
        return switch (type) {
            case REGISTER -> "register";
            case FORGET -> "forgotten password";
            case LOGIN -> "login";
            case CERTIFICATE -> "identity check";
            case MODIFY_PHONE -> "change phone";
            case LOGOFF -> "delete account";
            case BIND -> "bind WeChat";
            case APPLE_BIND -> "bind Apple ID";
            case SET_PASSWORD -> "set password";
            default -> "verification";
        };
    }

    static void register(Router rt, State s) {
        rt.open("POST", "/users/smsCode", r -> sendCode(s, r));
        rt.open("POST", "/users/smsCode/verify", r -> verifyCode(s, r));
        rt.open("POST", "/users/register", r -> registerUser(s, r));
        rt.open("POST", "/users/login", r -> login(s, r));
        rt.open("POST", "/users/loginSms", r -> loginSms(s, r));
        rt.open("POST", "/users/forgetPassword", r -> forgetPassword(s, r));
        rt.open("POST", "/users/password:set", r -> setPasswordByCode(s, r));
        rt.saas("POST", "/users/password", r -> setFirstPassword(r));
        rt.saas("PUT", "/users/password", r -> changePassword(r));
        rt.saas("POST", "/users/logout", r -> {
            s.tokens.remove(bare(r.header("Authorization")));
            return null;
        });
        rt.saas("POST", "/users/delete/check", r -> logoffCheck(s, r));
        rt.saas("POST", "/users/delete", r -> logoff(s, r));
        rt.saas("PUT", "/token", r -> refreshToken(s, r));
        rt.saas("GET", "/users/info", r -> r.user.json());
        rt.saas("PUT", "/users/info", r -> updateInfo(r));
        rt.saas("GET", "/users/memberInfo", r -> vipInfo(r.user));
        rt.open("GET", "/phones/internationalCode", r -> J.array(s.areaCodes));
        rt.saas("PUT", "/users/changePhone", r -> changePhone(s, r));
        rt.saas("POST", "/users/identify", r -> identify(s, r));
        rt.saas("GET", "/users/identifyVerify", r -> {
            State.Token t = s.issue("ticket", r.user, State.TICKET_TTL);
            t.purpose = CERTIFICATE;
            return J.o("authLink", s.baseUrl + "/pages/identify?ticket=" + t.token);
        });
        // the third-party verification page the link opens: its form posts the ticket, the name and the identity card number
        rt.add("POST", "/pages/identify", Router.Flavor.RAW, Router.Auth.NONE, r -> pageIdentify(s, r));
        rt.saas("GET", "/users:identifyVerify", r -> accountsOfIdentity(s, r));
        rt.saas("POST", "/users:resetRealIdentity", r -> {
            State.User u = r.user;
            u.verified = false;
            u.name = null;
            u.certNo = null;
            u.certType = null;
            touch(u);
            return null;
        });
        rt.open("POST", "/users/wechat/login", r -> thirdPartyLogin(s, r, "wechat"));
        rt.open("POST", "/users/apple/login", r -> thirdPartyLogin(s, r, "apple"));
        rt.open("POST", "/users/wechat:bind", r -> thirdPartyBind(s, r, "wechat"));
        rt.open("POST", "/users/apple:bind", r -> thirdPartyBind(s, r, "apple"));
        rt.saas("POST", "/users/wechat:unbind", r -> {
            r.user.wechatOpenid = null;
            r.user.wechatUnionId = null;
            touch(r.user);
            return null;
        });
        rt.saas("POST", "/users/apple:unbind", r -> {
            r.user.appleOpenid = null;
            touch(r.user);
            return null;
        });
    }

    // ---- SMS codes ------------------------------------------------------------------------------

    private static Object sendCode(State s, Req r) {
        String phone = r.str("mobilePhone"), mail = r.str("mail");
        String to = phone != null && !phone.isEmpty() ? phone : mail;
        if (to == null || to.isEmpty()) throw Fail.param("mobilePhone");
        Integer type = r.integer("type");
        if (type == null || !ANY.contains(type)) throw Fail.param("type");
        State.User u = s.userByPhone(to);
        if (type == REGISTER && u != null) throw new Fail(Codes.PHONE_TAKEN, "this phone number is already registered");
        if (type == MODIFY_PHONE && u != null) throw new Fail(Codes.PHONE_TAKEN, "this phone number is already in use");
        if ((type == FORGET || type == LOGOFF) && u == null) throw new Fail(Codes.USER_NOT_FOUND, "no account with this phone number");
        String code = s.digits(6);
        s.sms.removeIf(x -> x.phone().equals(to) && x.type() == type);
        s.sms.add(new State.Sms(to, type, code, State.now() + State.SMS_TTL));
        String area = r.str("mobileArea");
        String dest = phone != null && !phone.isEmpty() ? "SMS to +" + (area == null || area.isEmpty() ? "86" : area.replace("+", "")) + " " + phone : "mail to " + mail;
        System.out.println("[stub-server] " + dest + " (" + purposeName(type) + ", type " + type + "): code " + code);
        System.out.flush();
        return null;
    }

    /** Checks a code for the phone and one of the purposes; consumes it when {@code consume}. */
    static void checkCode(State s, String phone, String code, Set<Integer> purposes, boolean consume) {
        if (phone == null || phone.isEmpty()) throw Fail.param("mobilePhone");
        if (code == null || code.isEmpty()) throw Fail.param("smsCode");
        boolean expired = false;
        for (State.Sms x : new ArrayList<>(s.sms)) {
            if (!x.phone().equals(phone) || !purposes.contains(x.type()) || !x.code().equals(code)) continue;
            if (x.expires() < State.now()) {
                expired = true;
                continue;
            }
            if (consume) s.sms.remove(x);
            return;
        }
        if (expired) throw new Fail(Codes.SMS_CODE_EXPIRED, "the verification code has expired");
        throw new Fail(Codes.SMS_CODE_WRONG, "wrong verification code");
    }

    private static Object verifyCode(State s, Req r) {
        String phone = phoneOrMail(r);
        Integer type = r.integer("type");
        Set<Integer> purposes = type == null ? ANY : Set.of(type);
        checkCode(s, phone, r.str("smsCode"), purposes, true);
        State.Token t = s.issue("ticket", null, State.TICKET_TTL);
        t.phone = phone;
        t.purpose = type;
        State.User u = s.userByPhone(phone);
        if (u != null) t.userId = u.id;
        return t.json();
    }

    private static String phoneOrMail(Req r) {
        String phone = r.str("mobilePhone");
        return phone != null && !phone.isEmpty() ? phone : r.str("mail");
    }

    // ---- sign-up and sign-in --------------------------------------------------------------------

    static JsonObject loginResult(State s, State.User u) {
        State.Token t = s.issue("session", u, State.SESSION_TTL);
        return J.o("tokenInfo", t.json(), "userInfo", u.json(), "isBind", true);
    }

    static State.User createUser(State s, String phone, String area, String mail, String password) {
        State.User u = new State.User();
        u.id = s.id("u");
        u.phone = phone;
        u.mail = mail;
        if (area != null && area.matches("\\+?\\d{1,4}")) u.area = area.replace("+", "");
        u.password = password == null || password.isEmpty() ? null : password.toLowerCase(Locale.ROOT);
        u.nickName = phone != null && phone.length() >= 4 ? "User" + phone.substring(phone.length() - 4) : "User";
        u.created = u.updated = State.now();
        s.users.put(u.id, u);
        CommunityHandlers.claimResidencies(s, u);
        s.message(u, "notify", 0, "Welcome", "Your account has been created.", "ACCOUNT_CREATED", null);
        return u;
    }

    private static Object registerUser(State s, Req r) {
        String phone = r.str("mobilePhone"), mail = r.str("mail");
        String login = phone != null && !phone.isEmpty() ? phone : mail;
        if (login == null || login.isEmpty()) throw Fail.param("mobilePhone");
        if (s.userByPhone(login) != null) throw new Fail(Codes.PHONE_TAKEN, "this phone number is already registered");
        String password = r.need("password");
        checkCode(s, login, r.str("smsCode"), Set.of(REGISTER, LOGIN, SET_PASSWORD), true);
        State.User u = createUser(s, phone, r.str("mobileArea"), mail, password);
        return loginResult(s, u);
    }

    private static Object login(State s, Req r) {
        String name = r.need("loginName");
        String password = r.need("password");
        State.User u = s.userByPhone(name);
        if (u == null) throw new Fail(Codes.USER_NOT_FOUND, "no account with this phone number");
        if (u.password == null) throw new Fail(Codes.WRONG_PASSWORD, "no password is set for this account; sign in by SMS code");
        if (!u.password.equalsIgnoreCase(password)) throw new Fail(Codes.WRONG_PASSWORD, "wrong password");
        return loginResult(s, u);
    }

    private static Object loginSms(State s, Req r) {
        String login = phoneOrMail(r);
        String code = r.need("smsCode");
        State.User u = s.userByPhone(login);
        if (u == null) {
            // the code stays valid for the set-password screen the app opens next
            checkCode(s, login, code, Set.of(LOGIN), false);
            throw new Fail(Codes.SMS_LOGIN_NO_ACCOUNT, "no account with this phone number yet; set a password to register");
        }
        checkCode(s, login, code, Set.of(LOGIN), true);
        return loginResult(s, u);
    }

    private static Object forgetPassword(State s, Req r) {
        String login = phoneOrMail(r);
        String password = r.need("password");
        String token = r.need("token");
        State.User u = s.userByPhone(login);
        if (u == null) throw new Fail(Codes.USER_NOT_FOUND, "no account with this phone number");
        State.Token t = s.tokens.get(bare(token));
        boolean ok = t != null && t.expires >= State.now()
                && (("ticket".equals(t.kind) && login.equals(t.phone)) || ("session".equals(t.kind) && u.id.equals(t.userId)));
        if (!ok) throw new Fail(Codes.SMS_CODE_EXPIRED, "verify the SMS code again");
        if ("ticket".equals(t.kind)) s.tokens.remove(t.token);
        u.password = password.toLowerCase(Locale.ROOT);
        s.revokeSessions(u);
        touch(u);
        return null;
    }

    private static Object setPasswordByCode(State s, Req r) {
        String login = phoneOrMail(r);
        String password = r.need("password");
        checkCode(s, login, r.str("smsCode"), Set.of(SET_PASSWORD, FORGET, LOGIN, REGISTER), true);
        State.User u = s.userByPhone(login);
        if (u == null) {
            String phone = r.str("mobilePhone");
            createUser(s, phone != null && !phone.isEmpty() ? phone : null, r.str("mobileArea"), r.str("mail"), password);
        } else {
            u.password = password.toLowerCase(Locale.ROOT);
            touch(u);
        }
        return null;
    }

    private static Object setFirstPassword(Req r) {
        String p = r.need("password");
        String c = r.str("confirmPassword");
        if (c != null && !c.equalsIgnoreCase(p)) throw new Fail(Codes.PASSWORD_MISMATCH, "the passwords differ");
        r.user.password = p.toLowerCase(Locale.ROOT);
        touch(r.user);
        return null;
    }

    private static Object changePassword(Req r) {
        String old = r.need("oldPassword"), p = r.need("newPassword"), c = r.need("confirmNewPassword");
        if (r.user.password != null && !r.user.password.equalsIgnoreCase(old)) throw new Fail(Codes.WRONG_PASSWORD, "wrong password");
        if (!p.equalsIgnoreCase(c)) throw new Fail(Codes.PASSWORD_MISMATCH, "the passwords differ");
        r.user.password = p.toLowerCase(Locale.ROOT);
        touch(r.user);
        return null;
    }

    private static Object refreshToken(State s, Req r) {
        // the old token stays good for a minute: the app refreshes in the background (on switching
        // homes) and goes on sending it until the new one arrives
        State.Token old = s.tokens.get(bare(r.header("Authorization")));
        old.expires = Math.min(old.expires, State.now() + State.MINUTE);
        return s.issue("session", r.user, State.SESSION_TTL).json();
    }

    static String bare(String token) {
        if (token == null) return null;
        return token.startsWith("Bearer ") ? token.substring(7) : token;
    }

    static void touch(State.User u) {
        u.updated = State.now();
        u.optlock++;
    }

    // ---- the account ----------------------------------------------------------------------------

    private static Object updateInfo(Req r) {
        State.User u = r.user;
        JsonObject in = r.in;
        if (in.has("nickName")) u.nickName = r.str("nickName");
        if (in.has("avatar")) u.avatar = r.str("avatar");
        if (in.has("avatarKey")) u.avatarKey = r.str("avatarKey");
        if (in.has("gender")) {
            Integer g = r.integer("gender");
            if (g != null && g != 0 && g != 1) throw Fail.param("gender");
            u.gender = g;
        }
        if (in.has("birthday")) u.birthday = r.str("birthday");
        touch(u);
        return null;
    }

    private static JsonObject vipInfo(State.User u) {
        String level = u.points < 500 ? "1" : u.points < 2000 ? "2" : "3";
        String name = u.points < 500 ? "Bronze" : u.points < 2000 ? "Silver" : "Gold";
        return J.o("level", level, "levelName", name, "availablePoints", u.points);
    }

    private static Object changePhone(State s, Req r) {
        String phone = r.need("mobilePhone");
        State.User other = s.userByPhone(phone);
        if (other != null && other != r.user) throw new Fail(Codes.PHONE_TAKEN, "this phone number is already in use");
        checkCode(s, phone, r.str("smsCode"), Set.of(MODIFY_PHONE), true);
        String old = r.user.phone;
        for (State.Home h : s.homes.values())
            for (State.Member m : h.members) if (old != null && old.equals(m.phone)) m.phone = phone;
        r.user.phone = phone;
        String area = r.str("mobileArea");
        if (area != null && area.matches("\\+?\\d{1,4}")) r.user.area = area.replace("+", "");
        touch(r.user);
        return null;
    }

    private static Object logoffCheck(State s, Req r) {
        State.User u = r.user;
        boolean manager = false;
        for (State.Home h : s.homes.values()) {
            State.Member m = h.member(u.phone);
            if (m != null && m.type == 0 && h.members.size() > 1) manager = true;
        }
        return J.o("exitFace", u.faceUrl != null, "exitSmarthomeManagerApartments", manager);
    }

    private static Object logoff(State s, Req r) {
        State.User u = r.user;
        String login = phoneOrMail(r);
        if (login == null || login.isEmpty()) login = u.login();
        if (!login.equals(u.phone) && !login.equals(u.mail)) throw new Fail(Codes.FORBIDDEN, "this is not your phone number");
        checkCode(s, login, r.str("smsCode"), Set.of(LOGOFF), true);
        s.revokeSessions(u);
        s.assets.values().removeIf(a -> a.userId.equals(u.id));
        s.parkingAssets.values().removeIf(a -> a.userId.equals(u.id));
        for (State.Home h : s.homes.values()) h.members.removeIf(m -> u.phone != null && u.phone.equals(m.phone));
        for (List<JsonObject> rs : s.residents.values())
            for (JsonObject m : rs) if (u.id.equals(J.s(m, "accountId"))) m.remove("accountId");
        s.messages.remove(u.id);
        s.users.remove(u.id);
        return null;
    }

    /** Mainland identity card: 18 characters, ISO 7064 MOD 11-2 check character. */
    static boolean validCnId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        char check = "10X98765432".charAt(sum % 11);
        return Character.toUpperCase(id.charAt(17)) == check;
    }

    private static Object identify(State s, Req r) {
        State.User u = r.user;
        String phone = r.need("mobilePhone");
        if (!phone.equals(u.phone)) throw new Fail(Codes.FORBIDDEN, "verify with your own phone number");
        String name = r.need("name");
        String cert = r.need("certificateNumber");
        Integer type = r.integer("certificateType");
        if (type == null) type = 1;
        if (type == 1 && !validCnId(cert)) throw new Fail(Codes.BAD_PARAM, "invalid identity card number", 400, "certificateNumber");
        if (type != 1 && cert.length() < 5) throw new Fail(Codes.BAD_PARAM, "invalid certificate number", 400, "certificateNumber");
        u.name = name;
        u.certNo = cert.toUpperCase(Locale.ROOT);
        u.certType = type;
        u.verified = true;
        touch(u);
        State.Token current = s.tokens.get(bare(r.header("Authorization")));
        return J.o("tokenInfo", current.json(), "userInfo", u.json(), "isBind", true);
    }

    private static Object pageIdentify(State s, Req r) {
        State.Token t = s.tokens.get(r.need("ticket"));
        if (t == null || !"ticket".equals(t.kind) || t.userId == null || t.expires < State.now() || !Integer.valueOf(CERTIFICATE).equals(t.purpose))
            return Router.Raw.text(403, "this verification link has expired");
        String cert = r.need("certificateNumber");
        if (!validCnId(cert)) return Router.Raw.text(400, "invalid identity card number");
        State.User u = s.users.get(t.userId);
        u.name = r.need("name");
        u.certNo = cert.toUpperCase(Locale.ROOT);
        u.certType = 1;
        u.verified = true;
        touch(u);
        s.tokens.remove(t.token);
        return Router.Raw.text(200, "verified");
    }

    private static Object accountsOfIdentity(State s, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (State.User u : s.users.values())
            if (u == r.user || (r.user.certNo != null && r.user.certNo.equals(u.certNo))) out.add(u.json());
        return Paged.of(out, r);
    }

    // ---- WeChat / Apple -------------------------------------------------------------------------

    /** The third-party account a sign-in code names: "<openid>:<nonce>" gives openid, anything else its hash. */
    static String openidOf(String code) {
        // Unlike WeChat and Sign in with Apple, whose sign-in codes are opaque and must be traded
        // at the provider's token endpoint for the account's id, the id here comes from the code
        // itself with no outside call: "abc:1" gives "abc", while a code with no colon, or with
        // one in front, gives "o" plus the first 27 characters of State.md5 of the code.
        int colon = code.indexOf(':');
        return colon > 0 ? code.substring(0, colon) : "o" + State.md5(code).substring(0, 27);
    }

    private static Object thirdPartyLogin(State s, Req r, String platform) {
        String openid = openidOf(r.need("code"));
        for (State.User u : s.users.values()) {
            String bound = platform.equals("wechat") ? u.wechatOpenid : u.appleOpenid;
            if (openid.equals(bound)) return loginResult(s, u);
        }
        State.Token t = s.issue("bind", null, State.TICKET_TTL);
        t.openid = openid;
        t.platform = platform;
        return J.o("tokenInfo", t.json(), "isBind", false, "authCode", t.token);
    }

    private static Object thirdPartyBind(State s, Req r, String platform) {
        String openid = null;
        String token = r.str("token");
        State.Token t = token == null ? null : s.tokens.get(bare(token));
        if (t != null && "bind".equals(t.kind) && platform.equals(t.platform) && t.expires >= State.now()) openid = t.openid;
        if (openid == null && r.str("code") != null) openid = openidOf(r.str("code"));
        if (openid == null) throw new Fail(Codes.SMS_CODE_EXPIRED, "sign in with " + platform + " again");
        String phone = r.need("mobilePhone");
        // a WeChat bind by the signed-in user (with that user's token, from Account security) needs no code
        State.User self = platform.equals("wechat") ? s.userForToken(r.header("Authorization")) : null;
        if (self == null || !phone.equals(self.phone))
            checkCode(s, phone, r.str("smsCode"), Set.of(platform.equals("wechat") ? BIND : APPLE_BIND, LOGIN, REGISTER), true);
        for (State.User other : s.users.values()) {
            String bound = platform.equals("wechat") ? other.wechatOpenid : other.appleOpenid;
            if (openid.equals(bound) && !phone.equals(other.phone)) throw new Fail(Codes.DUPLICATE, "this " + platform + " account is bound to another phone");
        }
        State.User u = s.userByPhone(phone);
        String password = r.str("password");
        if (u == null) {
            u = createUser(s, phone, null, null, password);
        } else if (u.password == null && password != null && !password.isEmpty()) {
            u.password = password.toLowerCase(Locale.ROOT);
        }
        if (platform.equals("wechat")) {
            u.wechatOpenid = openid;
            u.wechatUnionId = "u" + State.md5("union" + openid).substring(0, 27);
        } else {
            u.appleOpenid = openid;
        }
        touch(u);
        if (t != null) s.tokens.remove(t.token);
        return loginResult(s, u);
    }
}
