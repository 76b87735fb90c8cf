/*
 * Picks a table writer for the output stream based on whether a MetaSchema is supplied, then
 * passes streamOut and stop through to it. With a schema, the schema vector and the column index
 * go along; without one, only the parameter set is written.
 */
package com.galletro.open4gl.dynamicapi;

import com.galletro.open4gl.ProDataException;

import java.io.OutputStream;
import java.util.Vector;

class TableStreamer implements Interruptable {
	
	private InputTableStreamer streamer;
	private Vector schemas;

	TableStreamer(OutputStream os, MetaSchema meta) {
		if (meta != null) {
			streamer = new InputTableStreamer(os);
			schemas = meta.getSchemas();
		} else {
			streamer = new InputTableStreamerNoSchema(os);
		}
	}

	public void streamOut(ParameterSet ps, int col) 
		throws ClientException, ProDataException {
		// The no-schema type is itself an InputTableStreamer, so this check must come first. In
		// that branch col is ignored, and schemas stays null.
		if(streamer instanceof InputTableStreamerNoSchema)
			((InputTableStreamerNoSchema)streamer).streamOut(ps);
		else
			streamer.streamOut(ps, schemas, col);
	}

	public void stop() {
		streamer.stop();
	}
}
