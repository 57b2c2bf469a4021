/*
 * Wraps an existing socket: the methods overridden here forward to the delegate, except that
 * output streams are wrapped in DelayedOutputStream bound to a one-thread scheduler and the
 * configured delay. The inherited Socket state of this object is never connected or bound, so the
 * delegate holds all connection state. The scheduler lives as long as the wrapper and is stopped
 * only by close.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledSocket extends java.net.Socket {
    private final ScheduledExecutorService scheduler;
    /**
     * Passed unchanged to each DelayedOutputStream; its unit is defined there.
     */
    private final int delay;
    private final java.net.Socket delegate;

    public ScheduledSocket(java.net.Socket socket, int delay) throws IOException {
        this.delegate = socket;
        // One scheduler thread per wrapper; it is shared by every stream returned from
        // getOutputStream and keeps running until close.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.delay = delay;
    }

    @Override
    public void connect(SocketAddress socketAddress) throws IOException {
        // A timeout of 0 means the connect waits with no limit, matching the plain one-argument
        // Socket.connect.
        delegate.connect(socketAddress, 0);
    }

    @Override
    public void connect(SocketAddress socketAddress, int i) throws IOException {
        delegate.connect(socketAddress, i);
    }

    @Override
    public void bind(SocketAddress socketAddress) throws IOException {
        delegate.bind(socketAddress);
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return delegate.getRemoteSocketAddress();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return delegate.getLocalSocketAddress();
    }

    @Override
    public void setPerformancePreferences(int i, int i2, int i3) {
        delegate.setPerformancePreferences(i, i2, i3);
    }

    @Override
    public SocketChannel getChannel() {
        // Writes through any channel returned here go straight to the delegate and bypass
        // DelayedOutputStream.
        return delegate.getChannel();
    }

    @Override
    public InetAddress getInetAddress() {
        return delegate.getInetAddress();
    }

    @Override
    public InetAddress getLocalAddress() {
        return delegate.getLocalAddress();
    }

    @Override
    public int getPort() {
        return delegate.getPort();
    }

    @Override
    public int getLocalPort() {
        return delegate.getLocalPort();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Reads are not wrapped; only the output side goes through the scheduler.
        return delegate.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Each call builds a new wrapper around the delegate's stream, so a caller holding several
        // streams gets separate wrappers that share one scheduler.
        synchronized (this) {
            return new DelayedOutputStream(delegate.getOutputStream(), scheduler, delay);
        }
    }

    @Override
    public void setTcpNoDelay(boolean b) throws SocketException {
        delegate.setTcpNoDelay(b);
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return delegate.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean b, int i) throws SocketException {
        delegate.setSoLinger(b, i);
    }

    @Override
    public int getSoLinger() throws SocketException {
        return delegate.getSoLinger();
    }

    @Override
    public void sendUrgentData(int i) throws IOException {
        // Urgent data goes to the delegate directly, bypassing the delayed output stream.
        delegate.sendUrgentData(i);
    }

    @Override
    public void setOOBInline(boolean b) throws SocketException {
        delegate.setOOBInline(b);
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return delegate.getOOBInline();
    }

    @Override
    public void setSoTimeout(int i) throws SocketException {
        delegate.setSoTimeout(i);
    }

    @Override
    public int getSoTimeout() throws SocketException {
        return delegate.getSoTimeout();
    }

    @Override
    public void setSendBufferSize(int i) throws SocketException {
        delegate.setSendBufferSize(i);
    }

    @Override
    public int getSendBufferSize() throws SocketException {
        return delegate.getSendBufferSize();
    }

    @Override
    public void setReceiveBufferSize(int i) throws SocketException {
        delegate.setReceiveBufferSize(i);
    }

    @Override
    public int getReceiveBufferSize() throws SocketException {
        return delegate.getReceiveBufferSize();
    }

    @Override
    public void setKeepAlive(boolean b) throws SocketException {
        delegate.setKeepAlive(b);
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return delegate.getKeepAlive();
    }

    @Override
    public void setTrafficClass(int i) throws SocketException {
        delegate.setTrafficClass(i);
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return delegate.getTrafficClass();
    }

    @Override
    public void setReuseAddress(boolean b) throws SocketException {
        delegate.setReuseAddress(b);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return delegate.getReuseAddress();
    }

    @Override
    public void close() throws IOException {
        try {
            // The finally block stops the scheduler even if closing the delegate throws;
            // shutdownNow interrupts a running task and discards queued ones, so scheduled work
            // that has not run yet never runs.
            delegate.close();
        } finally {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void shutdownInput() throws IOException {
        delegate.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        delegate.shutdownOutput();
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so logs show the wrapped connection rather than this
        // unconnected wrapper.
        return delegate.toString();
    }

    @Override
    public boolean isConnected() {
        return delegate.isConnected();
    }

    @Override
    public boolean isBound() {
        return delegate.isBound();
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public boolean isInputShutdown() {
        return delegate.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return delegate.isOutputShutdown();
    }
}
