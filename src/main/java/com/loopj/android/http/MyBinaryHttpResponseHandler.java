package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * A binary response handler that takes a body of any content type: a status below 300 is a
 * success with the body, any other a failure with it. A request that fails before an answer (no
 * connection, a timeout) is a failure without a body: the client reports it with a text, which
 * this handler's messages can't carry.
 */
public class MyBinaryHttpResponseHandler extends BinaryHttpResponseHandler {

    @Override
    protected void sendFailureMessage(Throwable e, String text) {
        sendFailureMessage(e, (byte[]) null);
    }

    @Override
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        byte[] body = null;
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                body = EntityUtils.toByteArray(new BufferedHttpEntity(entity));
            }
        } catch (IOException e) {
            sendFailureMessage(e, (byte[]) null);
            return;
        }
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
        } else {
            sendSuccessMessage(status.getStatusCode(), body);
        }
    }
}
