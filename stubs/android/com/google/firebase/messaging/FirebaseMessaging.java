/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (push needs Google's servers): keeps
 * the topics the app subscribes to and hands out this install's registration token, each through
 * a play-services Task. Test hook: getSubscribedTopics() reads the topics of the running app.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final Set<String> topics = new TreeSet<>();
    private final String token = UUID.randomUUID().toString().replace("-", "").substring(0, 22)
            + ":APA91b" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().getComponent(FirebaseMessaging.class, FirebaseMessaging::new);
    }

    public Task<Void> subscribeToTopic(String topic) {
        String name = checkTopic(topic);
        synchronized (topics) {
            topics.add(name);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        String name = checkTopic(topic);
        synchronized (topics) {
            topics.remove(name);
        }
        return Tasks.forResult(null);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /** Test hook: the topics the running app is subscribed to, sorted. */
    public static Set<String> getSubscribedTopics() {
        FirebaseMessaging messaging = getInstance();
        synchronized (messaging.topics) {
            return Collections.unmodifiableSet(new TreeSet<>(messaging.topics));
        }
    }

    private static String checkTopic(String topic) {
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
        }
        return name;
    }
}
