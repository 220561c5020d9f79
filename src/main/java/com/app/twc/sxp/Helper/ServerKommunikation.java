/*
 * Checks connectivity and sends one command per HTTP POST to R.string.server_address, returning
 * the response body as UTF-8. With encryption, the command and each parameter are AES-encrypted
 * with R.string.server_key, Base64-encoded and joined by newlines. A "Verschluesselung" header
 * tells the server which form it receives. Any exception, including network, HTTP error status or
 * cipher failures, yields "", which callers cannot tell apart from an empty answer.
 */
package com.app.twc.sxp.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.app.twc.sxp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verbindung zur Webside: sendet einen Befehl an die Adresse aus den Einstellungen und gibt die Antwort zurück,
 * bei einem Fehler "".
 **/
public class ServerKommunikation {
    private Context context;

    public ServerKommunikation(Context context) {
        this.context = context;
    }

    public boolean internetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Example: ("GetAll", false) posts the raw bytes of "GetAll"; ("X", true, "a", "b") posts
     * three Base64 lines, for "X", "a" and "b" in that order. Parameters are ignored when
     * encryption is off.
     */
    public String sendCommandWebside(String command, boolean verschlüsselung, String... parameter) {
        try {
            byte[] nachricht = command.getBytes("UTF-8");
            if (verschlüsselung) {
                //AES mit dem Schlüssel aus den Einstellungen, Base64 für die Übertragung; die Parameter der SQL (für ?)
                //folgen verschlüsselt, jeder in einer eigenen Zeile
                Cipher cipher = Cipher.getInstance("AES");
                // Cipher.getInstance("AES") uses the provider's default mode and padding, so the
                // server must decrypt with the same defaults. Key bytes of a length other than 16,
                // 24 or 32 make init throw, so the method returns "".
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(context.getString(R.string.server_key).getBytes("UTF-8"), "AES"));
                StringBuilder zeilen = new StringBuilder(Base64.encodeToString(cipher.doFinal(nachricht), Base64.NO_WRAP));
                for (String wert : parameter) {
                    // doFinal resets the cipher, so each parameter is encrypted on its own and can
                    // be decrypted line by line.
                    zeilen.append('\n').append(Base64.encodeToString(cipher.doFinal(wert.getBytes("UTF-8")), Base64.NO_WRAP));
                }
                nachricht = zeilen.toString().getBytes("UTF-8");
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_address)).openConnection();
            // With output enabled, HttpURLConnection sends a POST by default.
            connection.setDoOutput(true);
            connection.setRequestProperty("Verschluesselung", String.valueOf(verschlüsselung));
            OutputStream out = connection.getOutputStream();
            out.write(nachricht);
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream antwort = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                antwort.write(buffer, 0, n);
            }
            in.close();
            // The text is decoded only once all bytes are collected, so a multi-byte UTF-8
            // character split across two 1024-byte reads stays intact.
            return antwort.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
