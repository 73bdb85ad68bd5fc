/*
 * Binary response handler that runs the response bytes through an XmlResultParser before posting
 * its message. It delivers the parsed object to onData, or the error to onError, using its own
 * message codes. The same parser instance handles the body of each response.
 */
package cn.elreza.gamebox.data.cache;

import android.os.Message;

import com.loopj.android.http.MyBinaryHttpResponseHandler;

public class ParsedResponseHandler extends MyBinaryHttpResponseHandler {

	private static final int READY_DATA_FLAG = 0;

	private static final int READY_ERROR_FLAG = 1;

	private XmlResultParser parser;

	public ParsedResponseHandler(final XmlResultParser $xmlResultParser) {
		super();
		this.parser = $xmlResultParser;
	}

	public void onData(final Object $data) {
		// default
	}

	public void onError(final Throwable $error) {
		onFailure($error);
	}

	/**
	 * Codes 0 and 1 are this class's own messages; any other code goes to the base handler.
	 */
	@Override
	protected void handleMessage(final Message $msg) {
		switch ($msg.what) {
			case READY_DATA_FLAG:
				final Object[] data = (Object[])$msg.obj;
				// Index 1 holds the parsed object and index 0 the status code. A body that failed
				// to parse arrives as null and is still treated as data.
				onData(data[0x01]);
				break;

			case READY_ERROR_FLAG:
				final Object[] obj = (Object[])$msg.obj;
				onError((Throwable)obj[0x00]);
				break;

			default:
				super.handleMessage($msg);
				break;
		}
	}

	@Override
	protected void sendFailureMessage(final Throwable $e, final byte[] $binaryData) {
		this.parser.parseBytes($binaryData);
		final Object obj = this.parser.getResult();
		sendMessage(obtainMessage(READY_ERROR_FLAG, new Object[] {$e, obj}));
	}

	@Override
	protected void sendSuccessMessage(final int $statusCode, final byte[] $binaryData) {
		// Parsing happens before the message is posted, so handleMessage only dispatches.
		final Object obj = this.parser.parseBytes($binaryData);
		sendMessage(obtainMessage(READY_DATA_FLAG, new Object[] {$statusCode, obj}));
	}
}
