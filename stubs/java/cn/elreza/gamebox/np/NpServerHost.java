package cn.elreza.gamebox.np;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in: announces the host's game on the LAN. It answers each "SEARCH" datagram on its port
 * with "GAME\t" + the published info + "\t" + the players now in the game.
 *
 * The netplay address is a setting, the system property np.address: the host serves there and
 * the clients search there. Unset, as on a LAN, the host serves on every address of the device
 * and the clients search by broadcast.
 */
public class NpServerHost {
    static final int PORT = 55436;

    private static DatagramSocket socket;
    private static String info;

    static String address() {
        return System.getProperty("np.address");
    }

    /** Where the host serves: the netplay address, or null for every address. */
    static InetAddress bindAddress() throws IOException {
        return address() == null ? null : InetAddress.getByName(address());
    }

    public static synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(bindAddress(), PORT));
        } catch (IOException e) {
            NPJNI.close(socket);
            socket = null;
            return;
        }
        final DatagramSocket own = socket;
        new Thread(new Runnable() {
            public void run() {
                answer(own);
            }
        }, "np-announce").start();
    }

    public static synchronized void publish(Object info, int gameType) {
        NpServerHost.info = String.valueOf(info);
    }

    public static synchronized void stop() {
        NPJNI.close(socket);
        socket = null;
        info = null;
    }

    private static void answer(DatagramSocket own) {
        byte[] buffer = new byte[512];
        while (!own.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                own.receive(packet);
                String published;
                synchronized (NpServerHost.class) {
                    published = info;
                }
                if (published != null && "SEARCH".equals(new String(packet.getData(), 0, packet.getLength(), "UTF-8"))) {
                    byte[] answer = ("GAME\t" + published + "\t" + NPJNI.getInstance().players()).getBytes("UTF-8");
                    own.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // Closed by stop, or a bad datagram: the loop ends or goes on.
            }
        }
    }
}
