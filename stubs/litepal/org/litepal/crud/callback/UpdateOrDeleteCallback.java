/*
 * LitePal 1.x (org.litepal.crud.callback) working replacement: the result of an asynchronous
 * update or delete, called on the main thread.
 */
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
