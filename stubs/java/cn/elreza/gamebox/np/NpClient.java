package cn.elreza.gamebox.np;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Base64;

/**
 * Stand-in: the netplay client of the LAN fight (the online engine names it only as its log key).
 * It joins a host served by NPJNI over TCP, tells its listener and callback whether it joined,
 * and hands the host's start and leave to the session's callback. Joining the host it is already
 * with only tells them again. The join screen's connect then gets the host's game when the game
 * file (npcCInit's first path) is missing, reporting each part received to the session's callback
 * (EVENT_STATUS, in per cent; 100 once the file is in place), and tells the host that it is ready
 * to play; it asks once a joining (a turned join screen connects again).
 */
public class NpClient {
    static final int CONNECT_TIMEOUT = 3000;

    String name = "android";
    String gamePath;
    private NpCallback callback;
    private NpListener listener;
    private Socket socket;
    private PrintWriter out;
    private boolean wantsGame, asked;
    private String host, hostName;
    private int port;

    public void setCallback(NpCallback callback) {
        this.callback = callback;
    }

    public void setListener(NpListener listener) {
        this.listener = listener;
    }

    /** The join screen's connect: once joined, it gets the game if it lacks it, and is ready; a joining asks once. */
    public synchronized void connect(String ip, int port) {
        connect(ip, port, CONNECT_TIMEOUT);
        wantsGame = !asked;
        if (hostName != null && wantsGame) {
            askForGame();
        }
    }

    /** Tells the host that the game is here, or asks it for the game. */
    private synchronized void askForGame() {
        wantsGame = false;
        asked = true;
        out.println(new File(gamePath).exists() ? "READY" : "GET");
    }

    synchronized void connect(final String ip, final int port, final int timeout) {
        if (socket != null && !socket.isClosed() && ip != null && ip.equals(host) && port == this.port) {
            // Still joining: the answer is told when it comes.
            if (hostName != null) {
                joined(true, hostName);
            }
            return;
        }
        close();
        final Socket link = new Socket();
        socket = link;
        host = ip;
        this.port = port;
        new Thread(new Runnable() {
            public void run() {
                join(link, ip, port, timeout);
            }
        }, "np-client").start();
    }

    public synchronized void close() {
        NPJNI.close(socket);
        socket = null;
        host = null;
        hostName = null;
        wantsGame = asked = false;
    }

    private void join(Socket link, String ip, int port, int timeout) {
        String welcome = null;
        BufferedReader in = null;
        PrintWriter writer = null;
        try {
            link.connect(new InetSocketAddress(ip, port), timeout);
            link.setSoTimeout(timeout);
            in = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
            writer = new PrintWriter(new OutputStreamWriter(link.getOutputStream(), "UTF-8"), true);
            writer.println("JOIN\t" + name);
            welcome = in.readLine();
            link.setSoTimeout(0);
        } catch (IOException e) {
            // Not joined: told below.
        }
        if (welcome == null || !welcome.startsWith("WELCOME\t")) {
            NPJNI.close(link);
            joined(false, null);
            return;
        }
        String joinedName = welcome.substring(8);
        boolean ask = false;
        synchronized (this) {
            if (socket == link) {
                hostName = joinedName;
                out = writer;
                ask = wantsGame;
            }
        }
        joined(true, joinedName);
        if (ask) {
            askForGame();
        }
        OutputStream game = null;
        long size = 0, received = 0;
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.equals("PLAY")) {
                    session(NpCallback.EVENT_PLAY, 0, joinedName);
                } else if (line.startsWith("FILE\t")) {
                    size = Long.parseLong(line.substring(5));
                    received = 0;
                    new File(gamePath).getParentFile().mkdirs();
                    game = new FileOutputStream(gamePath + ".part");
                } else if (line.startsWith("DATA\t")) {
                    byte[] data = Base64.getDecoder().decode(line.substring(5));
                    game.write(data);
                    received += data.length;
                    if (received < size) {
                        session(NpCallback.EVENT_STATUS, (int) (received * 100 / size), null);
                    }
                } else if (line.equals("END")) {
                    game.close();
                    new File(gamePath + ".part").renameTo(new File(gamePath));
                    session(NpCallback.EVENT_STATUS, 100, null);
                    writer.println("READY");
                }
            }
        } catch (IOException e) {
            // The link broke, or close was called.
        }
        NPJNI.close(game);
        boolean closedHere;
        synchronized (this) {
            closedHere = socket != link;
        }
        if (!closedHere) {
            close();
            session(NpCallback.EVENT_LEFT, 1, joinedName);
        }
    }

    private void joined(boolean ok, String hostName) {
        NpCallback target = callback;
        if (target != null) {
            target.onNpEvent(ok ? NpCallback.EVENT_STARTED : NpCallback.EVENT_ERROR, 0, hostName);
        }
        NpListener own = listener;
        if (own != null) {
            own.onConnect(ok, hostName, name);
        }
    }

    private void session(int event, int arg, Object data) {
        NpCallback target = NpManager.getInstance().getSession().callback;
        if (target != null) {
            target.onNpEvent(event, arg, data);
        }
    }
}
