package com.bririren.epbqrpay.twtaishin;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the view's socket until it is gone, disconnected or the view schedules exit, and hands
 * each chunk to responseReceived.
 */
final public class SocketClient implements Runnable {
	private IUserInterface payView;

	public SocketClient(IUserInterface payView) {
		this.payView = payView;
	}

	public void run() {
		try {
			InputStream socketInputStream = null;
			BufferedInputStream in = null;
			try {
				socketInputStream = this.payView.getSocket().getInputStream();
				in = new BufferedInputStream(socketInputStream);

				while (true) {
					// The socket is fetched from the view on every pass, so a nulled socket ends
					// the loop.
					if (this.payView.getSocket() == null || (this.payView.getSocket().isConnected() == false))
						break;
					try {
						String str = readInputStream(in);
						// End of stream: the terminal has closed the connection.
						if (str == null)
							break;
						// Chunks of five characters or fewer after trimming, such as a bare line
						// break, are dropped.
						if (str.trim().length() > 5) {
							System.out.println("stock receive message:" + str);
							checkRecvCommand(str);
						}
					} catch (IOException e) {
						// A failed read means the connection is gone: it is reported and the loop
						// ends, so the socket is closed below.
						payView.error("error:" + e.getMessage());
						break;
					} catch (Throwable e) {
						// A failed callback is reported, and the loop goes on to the next read.
						payView.error("error:" + e.getMessage());
					}

					if (this.payView.getExitScheduled())
						break;
				}
			} finally {
				if (in != null)
					in.close();
				if (socketInputStream != null)
					socketInputStream.close();
				if (this.payView.getSocket() != null && this.payView.getSocket().isConnected())
					this.payView.getSocket().close();
			}
		} catch (IOException ioex) {
			try {
				this.payView.getSocket().close();
				System.out.println("this.socket.close()");
			} catch (IOException closeEx) {
				System.err.println("Socket not closed :" + closeEx);
			}

			payView.error("Could not open socket : " + ioex.getMessage());
		}
	}

	private void checkRecvCommand(String str) {
		this.payView.responseReceived(str);
	}

	// 將InputStream的內容變成String的方法
	private static String readInputStream(BufferedInputStream inputStream) throws IOException {
		// Blocks for one byte, then takes only what is already buffered. One call may return part
		// of a message or several messages together. The extra bytes are decoded with the platform
		// default charset.
		String data = "";
		int first = inputStream.read();
		if (first == -1) {
			// null marks end of stream.
			return null;
		}

		data = data + (char) first;
		int len = inputStream.available();
		System.out.println("Len got : " + len);
		if (len > 0) {
			byte[] buffer = new byte[len];
			inputStream.read(buffer);
			data = data + new String(buffer);
		}

		return data;
	}
}
