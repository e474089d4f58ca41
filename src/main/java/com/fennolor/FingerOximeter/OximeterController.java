/*
 * Drives a reader thread, a command sender thread and an analyser thread over the ports and
 * callback it is given. start creates fresh instances of all three, replacing any running ones.
 * Every command method returns without sending until start has run, and again after release,
 * because each one checks sender first. Helper threads repeat a command at fixed intervals for a
 * bounded count, or run retry rounds. All frames go through CommandSender's static methods and the
 * port it shares.
 */
package com.fennolor.FingerOximeter;

import com.fennolor.base.BaseThread;
import com.fennolor.base.DataReader;
import com.fennolor.base.InputPort;
import com.fennolor.base.OutputPort;
import com.fennolor.base.OximeterRecordHolder;

public class OximeterController {
    private InputPort inputPort;

    private MeasureCallback listener;
    private OutputPort outputPort;

    private DataReader dataReader;
    private DataAnalyser analyser;
    private CommandSender sender;
    private HeartbeatThread heartbeat;
    private StartProbeThread startProbe;

    /**
     * Only stores the ports and callback; no thread runs until start is called.
     */
    public OximeterController(InputPort inputPort, OutputPort oximeterPort, MeasureCallback outputListener) {
        this.inputPort = inputPort;
        listener = outputListener;
        outputPort = oximeterPort;

        OximeterState.reset();
    }

    /**
     * Calls pause on the reader and analyser; resume below calls proceed on them.
     */
    public void pause() {
        if (dataReader != null) {
            dataReader.pause();
        }

        if (analyser != null) {
            analyser.pause();
        }
    }

    public void resume() {
        if (dataReader != null) {
            dataReader.proceed();
        }

        if (analyser != null) {
            analyser.proceed();
        }
    }

    public void runProbeSequence() {
        // Null sender means start has not run or release has run, so there is no port to send on.
        if (sender == null) return;

        new Thread( ) {
            @Override
            public void run() {
                // The flag is cleared first so a value left over from an earlier run does not skip
                // the rounds; an interrupt here also sets it, which ends the loop.
                OximeterRecordHolder.done = false;
                // At most four rounds, each sleeping 300, 500 and 200 ms before query, power-on
                // and reset, so roughly four seconds if done never becomes true.
                for (int retry = 0; !OximeterRecordHolder.done && retry < 4; retry++) {
                    try {
                        Thread.sleep(300);
                        CommandSender.sendQuery();
                        Thread.sleep(500);
                        CommandSender.sendPowerOn();
                        Thread.sleep(200);
                        CommandSender.sendReset();
                    } catch (InterruptedException  e) {
                        e.printStackTrace();
                        OximeterRecordHolder.done = true;
                    }
                }
            }
        }.start();
    }

    public void setStartProbe(boolean isStart) {
        if (sender != null) {
            // Any probe thread already running is stopped first, so at most one is tracked at a
            // time.
            if (startProbe != null) {
                startProbe.stopThread();
                startProbe = null;
            }

            if (isStart) {
                startProbe = new StartProbeThread();
                startProbe.start();
            } else {
                // Turning the probe off sends a single stop frame, not a repeated burst.
                CommandSender.sendStop();
            }
        }
    }

    public void setAlarmMode(boolean isAlarm) {
        if (sender != null) {
            if (isAlarm) {
                CommandSender.sendSetMode();
            } else {
                CommandSender.sendStop();
            }
        }
    }

    public void setHeartbeat(boolean isHeartbeat) {
        if (sender != null) {
            if (heartbeat != null) {
                heartbeat.stopThread();
                heartbeat = null;
            }

            if (isHeartbeat) {
                heartbeat = new HeartbeatThread();
                heartbeat.start();
            } else {
                // Turning heartbeat off sends the start frame once; the false branch of
                // setSpo2Mode sends the same frame.
                CommandSender.sendStart();
            }
        }
    }

    public void setSpo2Mode(boolean enableSpo2Mode) {
        if (sender != null) {
            if (enableSpo2Mode) {
                CommandSender.sendSelfTest();
            } else {
                CommandSender.sendStart();
            }
        }
    }

    public void start() {
        // The CommandSender constructor publishes the output port, so the query sent at the end
        // goes out even if the sender thread has not begun running.
        OximeterState.reset();

        if (dataReader != null) {
            dataReader.stopThread();
            dataReader = null;
        }

        dataReader = new DataReader(inputPort, listener);
        dataReader.start();

        if (sender != null) {
            sender.stopThread();
            sender = null;
        }

        sender = new CommandSender(outputPort);
        sender.setName("sendcmd thread");
        sender.start();

        if (analyser != null) {
            analyser.stopThread();
            analyser = null;
        }

        analyser = new DataAnalyser(listener);
        analyser.setName("analyse thread");
        analyser.start();

        // Startup sends ten set-mode frames from the probe thread, plus one query right away.
        setStartProbe(true);
        CommandSender.sendQuery();
    }

    public void release() {
        // Stops the analyser, then the sender, then the reader; the port itself is closed by the
        // sender's run loop when it ends, not here.
        OximeterState.reset();

        if (analyser != null) {
            analyser.stopThread();
            analyser = null;
        }

        if (sender != null) {
            sender.stopThread();
            sender = null;
        }

        if (dataReader != null) {
            dataReader.stopThread();
            dataReader = null;
        }

        System.gc();
    }

    private class HeartbeatThread extends BaseThread {
        @Override
        public void run() {
            super.run();

            // count rises only after a sleep and send both succeed, so the loop ends after ten
            // self-test frames, about 1.2 s, or earlier once stopped; an interrupt calls
            // stopThread instead of counting.
            int count = 0;
            while (!stopped) {
                try {
                    Thread.sleep(120L);
                    CommandSender.sendSelfTest();
                    count++;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    stopThread();
                }

                if (count >= 10) {
                    break;
                }
            }

            heartbeat = null;
        }
    }

    private class StartProbeThread extends BaseThread {
        @Override
        public void run() {
            super.run();

            int count = 0;
            while (!stopped) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // Unlike HeartbeatThread, an interrupted sleep still counts and sends, so this
                // thread ends after at most ten set-mode frames, about one second.
                count++;
                CommandSender.sendSetMode();
                if (count >= 10) {
                    break;
                }
            }

            startProbe = null;
        }
    }
}
