/*
 * Looks for netplay hosts over UDP. start opens one socket with a receiver thread that collects
 * parsed GAME answers. search clears that list and sends SEARCH to the netplay address or by
 * broadcast. After ANSWER_WAIT milliseconds, a second thread hands a copy of the list to the
 * shared helper's connect callback.
 */
package cn.elreza.gamebox.np;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: finds the game hosts on the LAN. search sends "SEARCH" to NpServerHost's port, at the
 * netplay address or by broadcast, and after a short wait tells the connect callback every host
 * that answered.
 */
public class NpHelper {
    static final long ANSWER_WAIT = 500;

    private static DatagramSocket socket;
    private static final List<GameServer> found = new ArrayList<GameServer>();

    private NpConnectCallback connectCallback;

    public void setConnectCallback(NpConnectCallback callback) {
        connectCallback = callback;
    }

    public static synchronized void start() {
        if (socket == null) {
            try {
                socket = new DatagramSocket(new InetSocketAddress(NpServerHost.bindAddress(), 0));
                socket.setBroadcast(true);
            } catch (IOException e) {
                socket = null;
                return;
            }
            final DatagramSocket own = socket;
            new Thread(new Runnable() {
                public void run() {
                    receive(own);
                }
            }, "np-search").start();
        }
        search();
    }

    public static synchronized void search() {
        if (socket == null) {
            return;
        }
        synchronized (found) {
            found.clear();
        }
        try {
            String address = NpServerHost.address();
            byte[] data = "SEARCH".getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length,
                    InetAddress.getByName(address == null ? "255.255.255.255" : address), NpServerHost.PORT));
        } catch (IOException e) {
            // No network: no host answers.
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(ANSWER_WAIT);
                } catch (InterruptedException e) {
                    return;
                }
                List<GameServer> servers;
                synchronized (found) {
                    servers = new ArrayList<GameServer>(found);
                }
                NpConnectCallback callback = NpManager.getInstance().getHelper().connectCallback;
                if (callback != null) {
                    callback.onServersFound(servers);
                }
            }
        }, "np-search-wait").start();
    }

    public static synchronized void stop() {
        NPJNI.close(socket);
        socket = null;
    }

    private static void receive(DatagramSocket own) {
        byte[] buffer = new byte[512];
        while (!own.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                own.receive(packet);
                String[] parts = new String(packet.getData(), 0, packet.getLength(), "UTF-8").split("\t");
                if (parts.length == 6 && parts[0].equals("GAME")) {
                    GameServer server = new GameServer();
                    server.name = parts[1];
                    server.fileId = parts[2];
                    server.port = Integer.parseInt(parts[3]);
                    server.maxPlayers = Integer.parseInt(parts[4]);
                    server.playerCount = Integer.parseInt(parts[5]);
                    server.host = packet.getAddress().getHostAddress();
                    synchronized (found) {
                        found.add(server);
                    }
                }
            } catch (IOException e) {
                // Closed by stop: the loop ends.
            } catch (NumberFormatException e) {
                // Not a host's answer.
            }
        }
    }
}
