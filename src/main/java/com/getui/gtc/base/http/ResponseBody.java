package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A response body held in memory: read as text or saved to a file. */
public final class ResponseBody {

  private final byte[] content;

  public ResponseBody(byte[] content) {
    this.content = content;
  }

  public String string() {
    return new String(content, StandardCharsets.UTF_8);
  }

  public byte[] bytes() {
    return content;
  }

  /** Writes the body to {@code target} (its folder is made if missing) and returns the file. */
  public File file(File target) throws IOException {
    File parent = target.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    try (FileOutputStream out = new FileOutputStream(target)) {
      out.write(content);
    }
    return target;
  }
}
