package unnamed;

/** A processing pipe: nodes take input from one channel and write to an output channel. */
public final class Pipe {
    private Pipe() {
    }

    /** A channel between nodes. */
    public interface Channel {
    }

    /** A node of the pipe. */
    public interface Node<Input, InputChannel extends Channel, Output, OutputChannel extends Channel> {
        void setOutput(OutputChannel output);

        void release();

        /** Default bodies of the node's methods. */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            /** A node holds nothing to release by default. */
            public static void release(Node<?, ?, ?, ?> node) {
            }
        }
    }
}
