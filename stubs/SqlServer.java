/*
 * Stand-in for SQL Server: it does the TDS login handshake only, enough for
 * SqlHelper.connectTest (mssql-jdbc) to open and close a connection, and runs no SQL.
 * Usage: java stubs/SqlServer.java PORT LOGIN PASSWORD   (listens on 127.0.0.1 only)
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SqlServer {
    private static String login;
    private static String password;

    public static void main(String[] args) throws IOException {
        login = args[1];
        password = args[2];
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("SqlServer stand-in listening on 127.0.0.1:" + args[0]);
        while (true) {
            final Socket socket = server.accept();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (Socket s = socket) {
                        handle(s);
                    } catch (IOException e) {
                        // the client closed the connection
                    }
                }
            }).start();
        }
    }

    private static void handle(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int type = readMessage(in, message);
            if (type == 0x12) {
                // PRELOGIN: VERSION 15.0.2000.0, ENCRYPTION 0x02 (not supported)
                byte[] payload = {0x00, 0x00, 0x0B, 0x00, 0x06, 0x01, 0x00, 0x11, 0x00, 0x01, (byte) 0xFF,
                        0x0F, 0x00, 0x07, (byte) 0xD0, 0x00, 0x00, 0x02};
                writePacket(out, payload);
            } else if (type == 0x10) {
                byte[] login7 = message.toByteArray();
                String user = readUnicode(login7, 40, false);
                String pwd = readUnicode(login7, 44, true);
                // Only the login name and password are compared, and the database named in LOGIN7
                // is ignored. SQL Server, unlike this stub, refuses a login to a database that
                // does not exist or cannot be opened.
                if (login.equals(user) && password.equals(pwd)) {
                    System.out.println("login accepted: " + user);
                    // The reply holds just LOGINACK and DONE. SQL Server also sends ENVCHANGE
                    // tokens, such as database, packet size and collation, which this stub leaves
                    // out.
                    writePacket(out, concat(loginAck(), done(0x0000)));
                } else {
                    System.out.println("login refused: " + user);
                    writePacket(out, concat(error("Login failed for user '" + user + "'."), done(0x0002)));
                }
            } else {
                // Any other message type, such as a SQL batch, ends the connection with no reply,
                // unlike SQL Server, which answers it.
                return;
            }
        }
    }

    // reads the packets of one message into body, returns its type
    private static int readMessage(DataInputStream in, ByteArrayOutputStream body) throws IOException {
        int type;
        int status;
        do {
            byte[] header = new byte[8];
            in.readFully(header);
            type = header[0] & 0xFF;
            status = header[1] & 0xFF;
            byte[] data = new byte[(((header[2] & 0xFF) << 8) | (header[3] & 0xFF)) - 8];
            in.readFully(data);
            body.write(data);
        } while ((status & 0x01) == 0);
        return type;
    }

    // offset and length (in characters) stand at pos and pos + 2 of LOGIN7, little-endian
    private static String readUnicode(byte[] login7, int pos, boolean password) {
        int offset = (login7[pos] & 0xFF) | ((login7[pos + 1] & 0xFF) << 8);
        int length = 2 * ((login7[pos + 2] & 0xFF) | ((login7[pos + 3] & 0xFF) << 8));
        byte[] text = new byte[length];
        for (int i = 0; i < length; i++) {
            int b = login7[offset + i] & 0xFF;
            if (password) {
                b ^= 0xA5;
                b = ((b & 0x0F) << 4) | (b >> 4);
            }
            text[i] = (byte) b;
        }
        return new String(text, StandardCharsets.UTF_16LE);
    }

    private static byte[] loginAck() {
        byte[] name = "SqlServer stand-in".getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0x01);                                           // interface: SQL
        data.write(new byte[] {0x74, 0x00, 0x00, 0x04}, 0, 4);      // TDS 7.4
        data.write(name.length / 2);
        data.write(name, 0, name.length);
        data.write(new byte[] {0x0F, 0x00, 0x07, (byte) 0xD0}, 0, 4); // 15.0.2000
        return token(0xAD, data.toByteArray());
    }

    private static byte[] error(String text) {
        byte[] msg = text.getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(new byte[] {0x18, 0x48, 0x00, 0x00, 0x01, 0x0E}, 0, 6); // number 18456, state 1, class 14
        data.write(msg.length / 2);
        data.write((msg.length / 2) >> 8);
        data.write(msg, 0, msg.length);
        data.write(new byte[] {0x00, 0x00, 0x01, 0x00, 0x00, 0x00}, 0, 6); // no server, no procedure, line 1
        return token(0xAA, data.toByteArray());
    }

    private static byte[] token(int type, byte[] data) {
        return concat(new byte[] {(byte) type, (byte) data.length, (byte) (data.length >> 8)}, data);
    }

    private static byte[] done(int status) {
        byte[] done = new byte[13];
        done[0] = (byte) 0xFD;
        done[1] = (byte) status;
        return done;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void writePacket(OutputStream out, byte[] payload) throws IOException {
        int length = payload.length + 8;
        out.write(concat(new byte[] {0x04, 0x01, (byte) (length >> 8), (byte) length, 0, 0, 1, 0}, payload));
        out.flush();
    }
}
