// Stand-in for the accounts of the Gizwits cloud and of the app's IOT server (neither can be had
// here): in-memory users with their passwords, login tokens, display names, voice-assistant links
// and the password-reset mails sent. The stand-in SDK (com.gizwits.gizwifisdk.api.GizWifiSDK) and
// StandInServer share it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class Cloud {

    /** One account: its uid, password, display name and linked voice platforms (type to code). */
    public static final class User {
        public final String uid;
        public final String account;
        String password;
        String name;
        final Map<Integer, String> voiceLinks = new TreeMap<>();

        User(String uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
            this.name = account;
        }
    }

    /** A password-reset mail: the account it went to and when (System.currentTimeMillis). */
    public static final class Mail {
        public final String account;
        public final long time;

        Mail(String account, long time) {
            this.account = account;
            this.time = time;
        }
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final List<Mail> mails = new ArrayList<>();

    private Cloud() {
    }

    /** Adds an account; null when the name is taken or a field is empty. */
    public static synchronized User register(String account, String password) {
        if (isEmpty(account) || isEmpty(password) || users.containsKey(account)) {
            return null;
        }
        User user = new User(UUID.randomUUID().toString().replace("-", ""), account, password);
        users.put(account, user);
        return user;
    }

    public static synchronized User find(String account) {
        return account == null ? null : users.get(account);
    }

    public static synchronized boolean checkPassword(User user, String password) {
        return user.password.equals(password);
    }

    public static synchronized void setPassword(User user, String password) {
        user.password = password;
    }

    /** Mails the account a link to reset its password; the password is left as it is. */
    public static synchronized void sendResetMail(User user) {
        mails.add(new Mail(user.account, System.currentTimeMillis()));
    }

    /** The reset mails sent so far, oldest first. */
    public static synchronized List<Mail> resetMails() {
        return new ArrayList<>(mails);
    }

    /** A new token for the user; earlier tokens stay valid. */
    public static synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The owner of a token, or null for an unknown one. */
    public static synchronized User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public static synchronized String getName(User user) {
        return user.name;
    }

    public static synchronized void setName(User user, String name) {
        user.name = name;
    }

    /** Links a voice platform and answers the code the user enters in the assistant's app. */
    public static synchronized String linkVoice(User user, int type) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        user.voiceLinks.put(type, code);
        return code;
    }

    /** Unlinks a voice platform; false when it was not linked. */
    public static synchronized boolean unlinkVoice(User user, int type) {
        return user.voiceLinks.remove(type) != null;
    }

    public static synchronized Integer[] linkedVoices(User user) {
        return user.voiceLinks.keySet().toArray(new Integer[0]);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
