/*
 * Turns a binary HTTP response into an object through an XmlResultParser before the message is
 * posted. handleMessage then gives subclasses a finished result through onResult or onError
 * instead of raw bytes. Message code 0 carries the status code and result, and code 1 carries the
 * error. The send side and the handle side must keep these codes and array layouts in step.
 */
package cn.elreza.gamebox.data.remote;

import android.os.Message;

import com.loopj.android.http.MyBinaryHttpResponseHandler;

public class ParsingBinaryHandler extends MyBinaryHttpResponseHandler
{
    public ParsingBinaryHandler(XmlResultParser paser)
    {
        this.parser = paser;
    }

    /**
     * By default the error goes to the base class's onFailure; ParsedResponseHandler overrides
     * this.
     */
    public void onError(Throwable e)
    {
    	onFailure(e);
    }

    public void onResult(int statusCode, Object result)
    {
    }

    @Override
    protected void handleMessage(Message msg)
    {
        Object arr[];
        switch(msg.what)
        {
        case 0: // success
            arr = (Object[])msg.obj;
            onResult(((Integer)arr[0]).intValue(), arr[1]);
            break;

        case 1: // failure
            // Only the Throwable is passed on; the result parsed from the failure body in arr[1]
            // is not used here.
            arr = (Object[])msg.obj;
            onError((Throwable)arr[0]);
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    protected void sendFailureMessage(Throwable e, byte responseBody[])
    {
        // A null body makes parseBytes fail inside its own try, so buildResult still runs
        // afterwards.
        parser.parseBytes(responseBody);
        sendMessage(obtainMessage(1, new Object[] {
                e, parser.buildResult()
        }));
    }

    @Override
    protected void sendSuccessMessage(int statusCode, byte responseBody[])
    {
        // Parsing finishes before the message is created, on whichever thread calls
        // sendSuccessMessage.
        Object result = parser.parseBytes(responseBody);
        sendMessage(obtainMessage(0, new Object[] {
                Integer.valueOf(statusCode), result
        }));
    }

    private XmlResultParser parser;
}
