package com.photo.frame.async;

/**
 * The background task type of the picker's thumbnail loads.
 */
public abstract class MyAsyncTask2<P, Pr, R> extends MyAsyncTask<P, Pr, R> {
}
