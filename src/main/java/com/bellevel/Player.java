/*
 * Holds a player's position, stats, inventory slots and input flags, and copies them to and from a
 * caller's byte array at a given offset. writetobytes and readfrombytes share one big-endian
 * layout: five floats, three ints, five booleans, then 16 interleaved inv and invc shorts, 101
 * bytes in all, so the two must keep the same order. Failures are logged instead of thrown. The
 * inner bytes class is a separate fixed-size writer with its own cursor.
 */
package com.bellevel;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Player {
    float px = 2048;
    float py;
    float hp = 40;
    float xp = 40;
    float fp = 0;
    int wear = 0;
    int carry = 0;
    int fm = 0;
    short[] inv = new short[16];
    short[] invc = new short[16];
    boolean go;
    boolean u;
    boolean d;
    boolean l;
    boolean r;
    float xv;
    float yv;
    /**
     * Writes advance w without growing b, so writing more than l bytes throws.
     */
    class bytes {
        int w;
        int r;
        int l;
        byte[] b;
        bytes(int a) {
            l = a;
            b = new byte[l];
            w = 0;
            r = 0;
        }
        void write(byte a) {
            b[w] = a;
            w++;
        }
        void write(boolean a) {
            if (a) {
                b[w] = 1;
            } else {
                b[w] = 0;
            }
            w++;
        }
        /**
         * Packs each slot pair into one int with a[i] in the high 16 bits and c[i] in the low 16,
         * after mapping negative shorts to 0 to 65535; for example -1 and 5 give 0xFFFF0005.
         */
        void write(short[] a,short[] c) {
            for (int i = 0;i < 16;i++) {
                int hi = a[i];int lo = c[i];
                if (hi < 0) {hi += 0x10000;}
                if (lo < 0) {lo += 0x10000;}
                write(hi * 0x10000 + lo);
            }
        }
        // high byte first, as DataOutputStream writes it
        void write(float a) {
            int i = Float.floatToIntBits(a);
            b[w] = (byte)(i >> 24);
            b[w + 1] = (byte)(i >> 16);
            b[w + 2] = (byte)(i >> 8);
            b[w + 3] = (byte)i;
            w += 4;
        }
        void write(int i) {
            b[w] = (byte)(i >> 24);
            b[w + 1] = (byte)(i >> 16);
            b[w + 2] = (byte)(i >> 8);
            b[w + 3] = (byte)i;
            w += 4;
        }
        void readInt() {
            byte[] byteN = new byte[4];
            byteN[0] = b[r];
            byteN[1] = b[r + 1];
            byteN[2] = b[r + 2];
            byteN[3] = b[r + 3];
        }
    }

    Player(float x,float y) {
        px = x;py = y;
    }
    Player() {

    }
    void writetobytes(byte[] buf,int index) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream(200);
            DataOutputStream out = new DataOutputStream(bo);
            out.writeFloat(px);
            out.writeFloat(py);
            out.writeFloat(hp);
            out.writeFloat(xp);
            out.writeFloat(fp);
            out.writeInt(wear);
            out.writeInt(carry);
            out.writeInt(fm);
            out.writeBoolean(go);
            out.writeBoolean(u);
            out.writeBoolean(d);
            out.writeBoolean(l);
            out.writeBoolean(r);
            for (int i = 0;i < 16;i++) {
                out.writeShort(inv[i]);
                out.writeShort(invc[i]);
            }
            // The buffer needs index + 101 free bytes; a shorter one throws partway through the
            // copy and leaves a partial record.
            byte[] b = bo.toByteArray();
            for (int i = 0;i < b.length;i++) {
                buf[index + i] = b[i];
            }
        } catch (Exception ex) {
            Log.e("wtb err",ex.toString());
        }
    }
    void readfrombytes(byte[] buf,int index) {
        try {
            // Always copies 200 bytes, so buf must extend to index + 200 even though only 101 are
            // parsed; otherwise the copy throws before any field changes.
            byte[] b = new byte[200];
            for (int i = 0;i < b.length;i++) {
                b[i] = buf[index + i];
            }
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(bi);
            px = in.readFloat();
            py = in.readFloat();
            hp = in.readFloat();
            xp = in.readFloat();
            fp = in.readFloat();
            wear = in.readInt();
            carry = in.readInt();
            fm = in.readInt();
            go = in.readBoolean();
            u = in.readBoolean();
            d = in.readBoolean();
            l = in.readBoolean();
            r = in.readBoolean();
            for (int i = 0;i < 16;i++) {
                inv[i] = in.readShort();
                invc[i] = in.readShort();
            }
        } catch (Exception ex) {
            Log.e("rfb err",ex.toString());
        }
    }
}
