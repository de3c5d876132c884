package renreno.answercardreader;

import renreno.answercardreader.natives.Answer;
import renreno.answercardreader.natives.AnswerCardReader;

/**
 * Reads posted camera frames with the card recogniser on its own thread and reports through the handler. Only the
 * newest frame is kept: a frame posted while another is being read replaces the one waiting. After the first card
 * it pauses itself until reStartReading, so one card gives one result.
 */
public class ReadThread extends Thread {
    private final ReadThreadCallBackHandler handler;
    private boolean doubleMode = false;
    private boolean running = false;
    private boolean paused = false;

    private byte[] data = null;
    private int bitsPerPixel;
    private int width;
    private int height;

    public ReadThread(ReadThreadCallBackHandler handler) {
        super("ReadThread");
        this.handler = handler;
    }

    public synchronized void setDoubleMode(boolean doubleMode) {
        this.doubleMode = doubleMode;
    }

    public synchronized void startReading() {
        running = true;
        start();
    }

    /**
     * Called on the main thread for each preview frame; does not wait for the reading.
     */
    public synchronized void postData(int bitsPerPixel, int width, int height, byte[] data) {
        if (!running || paused) {
            return;
        }
        this.bitsPerPixel = bitsPerPixel;
        this.width = width;
        this.height = height;
        this.data = data;
        notify();
    }

    public synchronized void pauseReading() {
        paused = true;
        data = null;
    }

    public synchronized void reStartReading() {
        paused = false;
    }

    /**
     * Ends the thread. Events not yet delivered are dropped, so none reaches the screen after this.
     */
    public synchronized void stopReading() {
        running = false;
        data = null;
        notify();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        while (true) {
            byte[] frame;
            int bits;
            int w;
            int h;
            boolean mode;
            synchronized (this) {
                while (running && data == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                frame = data;
                data = null;
                bits = bitsPerPixel;
                w = width;
                h = height;
                mode = doubleMode;
                handler.sendReading();
            }

            Answer answer = null;
            String error = null;
            try {
                answer = AnswerCardReader.read(bits, w, h, frame, mode);
            } catch (RuntimeException e) {
                error = String.valueOf(e.getMessage());
            }

            synchronized (this) {
                if (!running) {
                    return;
                }
                if (paused) {
                    continue;
                }
                if (error != null) {
                    // Reported once: reading stays paused until reStartReading.
                    paused = true;
                    handler.sendError(error);
                } else {
                    if (answer != null) {
                        paused = true;
                        data = null;
                    }
                    handler.sendReaded(answer != null, answer);
                }
            }
        }
    }
}
