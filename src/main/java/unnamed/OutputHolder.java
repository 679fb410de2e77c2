package unnamed;

import apkmanager.stringen.v1.StringDecoder;

//================================================================================================================= //
// ----------
// OutputHolder
// ----------
// A class for holding the output channel of a Pipe.Node
// ================================================================================================================ //

/**
 * Holds the output channel of a pipe node.
 */

public abstract class OutputHolder <Input, InputChannel extends Pipe.Channel,
                                    Output, OutputChannel extends Pipe.Channel>

        implements Pipe.Node <Input, InputChannel, Output, OutputChannel> {

    /**
     * The current Output (of the Pipe.Node)
     */

    public OutputChannel output;

    //==============================================================================================================
    // Implemented methods
    //==============================================================================================================

    /** @inheritDoc */
    @Override public void setOutput(OutputChannel output) {
        Preconditions2.checkNotNullParameter(output, StringDecoder._se_v1("").intern()); this.output = output;
    }

    //==============================================================================================================
    // Encapsulated methods
    //==============================================================================================================

    /** Returns the current output, failing if it has not been set yet. */
    public final OutputChannel getOutput() {
        if (output != null) return output;
        else Preconditions2.throwUninitializedPropertyAccessException(StringDecoder._se_v1("").intern()); return null;
    }

    //==============================================================================================================
    // Overridden methods
    //==============================================================================================================

    /** @inheritDoc */
    @Override public void release() {
        Pipe.Node.DefaultImpls.release(this);
    }
}
