// Stand-in for the phone's acceleration sensor: MicroEmulator's Connector opens sensor:acceleration here.
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * While a listener is set, sends one line "x y z" of the file named by the system property
 * sensor.acceleration every 100 ms as three double channels with range -20..20; without the
 * property it sends nothing. Lines that are not three numbers are skipped; the end of the file
 * ends the readings.
 */
public class Connection implements ConnectionImplementation, SensorConnection, Runnable {
    private static final String URL = "sensor:acceleration";

    private static final MeasurementRange[] RANGES = {new MeasurementRange(-20.0, 20.0, 0.01)};

    private DataListener listener;

    private Thread reader;

    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!name.equals(URL) && !name.startsWith(URL + ";")) {
            throw new ConnectionNotFoundException(name);
        }
        return new Connection();
    }

    /**
     * bufferSize is ignored here: each Data holds one value, where JSR 256 sends bufferSize values
     * per channel.
     */
    public synchronized void setDataListener(DataListener listener, int bufferSize) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
        if (reader == null && System.getProperty("sensor.acceleration") != null) {
            reader = new Thread(this);
            reader.setDaemon(true);
            reader.start();
        }
    }

    public synchronized void close() {
        closed = true;
        listener = null;
    }

    public void run() {
        String path = System.getProperty("sensor.acceleration");
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));
            String line;
            while ((line = in.readLine()) != null) {
                Thread.sleep(100);
                DataListener target;
                synchronized (this) {
                    if (closed) {
                        return;
                    }
                    target = listener;
                }
                StringTokenizer tokens = new StringTokenizer(line);
                if (tokens.countTokens() != 3) {
                    continue;
                }
                Data[] data = new Data[3];
                try {
                    for (int i = 0; i < 3; i++) {
                        data[i] = new Channel(Double.parseDouble(tokens.nextToken()));
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                target.dataReceived(this, data, false);
            }
        } catch (IOException e) {
            System.err.println("sensor.acceleration: cannot read " + path + ": " + e);
        } catch (InterruptedException e) {
            // ends the readings
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

    /** One reading of one channel, with the channel's description. */
    private static final class Channel implements Data, ChannelInfo {
        private final double value;

        Channel(double value) {
            this.value = value;
        }

        public ChannelInfo getChannelInfo() {
            return this;
        }

        public double[] getDoubleValues() {
            return new double[] {value};
        }

        public int[] getIntValues() {
            throw new IllegalStateException("the channel holds doubles");
        }

        public int getDataType() {
            return 1;
        }

        public MeasurementRange[] getMeasurementRanges() {
            return RANGES;
        }
    }
}
