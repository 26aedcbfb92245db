/*
 * Stand-in for Firebase Messaging's thread priority type (com.google.firebase.messaging.threads.ThreadPriority),
 * which threading.ExecutorFactory takes as a parameter. Nothing reads a value of it, so it names none.
 */
package com.google.firebase.messaging.threads;

public enum ThreadPriority {
}
