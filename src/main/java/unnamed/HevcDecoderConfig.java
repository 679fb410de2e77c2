package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.ParserException;

import java.util.Collections;
import java.util.List;

/**
 * HEVC decoder configuration data.
 */
public final class HevcDecoderConfig {

  /**
   * Parses HEVC decoder configuration data.
   *
   * @param data A {@link ParsableByteArray}, whose position is set to the start of the
   *     configuration data to parse.
   * @return A parsed representation of the configuration data.
   * @throws ParserException If the configuration data is malformed.
   */
  public static HevcDecoderConfig parse(ParsableByteArray data) throws ParserException {
    try {
      // Skip to the NAL unit length size.
      data.skipBytes(21);
      int lengthSizeMinusOne = data.readUnsignedByte() & 0x03;

      // Calculate how big the initialization data will be.
      int numberOfArrays = data.readUnsignedByte();
      int csdStartPosition = data.getPosition();
      int csdLength = 0;
      for (int i = 0; i < numberOfArrays; i++) {
        data.skipBytes(1); // NAL unit type
        int numberOfNalUnits = data.readUnsignedShort();
        for (int j = 0; j < numberOfNalUnits; j++) {
          int nalUnitLength = data.readUnsignedShort();
          csdLength += 4 + nalUnitLength; // start code + NAL unit
          data.skipBytes(nalUnitLength);
        }
      }

      // Build the initialization data.
      data.setPosition(csdStartPosition);
      byte[] buffer = new byte[csdLength];
      float pixelWidthHeightRatio = 1;
      String codecs = null;
      int width = -1;
      int height = -1;
      int bitDepthLuma = -1;
      int bitDepthChroma = -1;
      int chromaFormatIdc = -1;

      int bufferPosition = 0;
      for (int i = 0; i < numberOfArrays; i++) {
        int nalUnitType = data.readUnsignedByte() & 0x3F;
        int numberOfNalUnits = data.readUnsignedShort();
        for (int j = 0; j < numberOfNalUnits; j++) {
          int nalUnitLength = data.readUnsignedShort();
          System.arraycopy(NalUnitUtil.NAL_START_CODE, 0, buffer, bufferPosition,
              NalUnitUtil.NAL_START_CODE.length);
          bufferPosition += NalUnitUtil.NAL_START_CODE.length;
          System.arraycopy(data.getData(), data.getPosition(), buffer,
              bufferPosition, nalUnitLength);
          // The first NAL unit of type 33 is read as the sequence parameter set.
          if (nalUnitType == 33 && j == 0) {
            NalUnitUtil.H265SpsData spsData = NalUnitUtil.parseH265SpsNalUnit(buffer,
                bufferPosition, bufferPosition + nalUnitLength);
            width = spsData.width;
            height = spsData.height;
            bitDepthLuma = spsData.bitDepthLuma;
            bitDepthChroma = spsData.bitDepthChroma;
            chromaFormatIdc = spsData.chromaFormat;
            pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;
            codecs = CodecsBuilder.buildHevcCodecString(spsData.generalProfileSpace,
                spsData.generalTierFlag, spsData.generalProfileIdc,
                spsData.generalProfileCompatibilityFlags, spsData.constraintBytes,
                spsData.generalLevelIdc);
          }
          bufferPosition += nalUnitLength;
          data.skipBytes(nalUnitLength);
        }
      }

      List<byte[]> initializationData =
          csdLength == 0 ? Collections.emptyList() : Collections.singletonList(buffer);

      return new HevcDecoderConfig(
          initializationData,
          lengthSizeMinusOne + 1,
          width,
          height,
          pixelWidthHeightRatio,
          codecs,
          bitDepthLuma,
          bitDepthChroma,
          chromaFormatIdc);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw ParserException.createForMalformedContainer(StringDecoder._se_v1("").intern(), e);
    }
  }

  /**
   * @param initializationData Initialization data for the decoder.
   * @param nalUnitLengthFieldLength The length in bytes of NAL unit length fields in the bitstream.
   * @param width The width of decoded frames.
   * @param height The height of decoded frames.
   * @param pixelWidthHeightRatio The ratio of width to height for each pixel.
   * @param codecs The codecs string, or {@code null} if there is no sequence parameter set.
   * @param bitdepthLuma Bitdepth of the luma channel.
   * @param bitdepthChroma Bitdepth of the chroma channel.
   * @param chromaFormatIdc Chroma format read from the sequence parameter set.
   */
  public HevcDecoderConfig(
      List<byte[]> initializationData,
      int nalUnitLengthFieldLength,
      int width,
      int height,
      float pixelWidthHeightRatio,
      String codecs,
      int bitdepthLuma,
      int bitdepthChroma,
      int chromaFormatIdc) {
    this.initializationData = initializationData;
    this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    this.width = width;
    this.height = height;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    this.codecs = codecs;
    this.bitDepthLuma = bitdepthLuma;
    this.bitDepthChroma = bitdepthChroma;
    this.chromaFormat = chromaFormatIdc;
  }

  /** A single buffer holding all NAL units, each preceded by a start code, or an empty list. */
  public final List<byte[]> initializationData;
  /**
   * Specifies the length of the NAL unit length field in each sample in the stream.
   */
  public final int nalUnitLengthFieldLength;
  /** The pixel width of decoded frames, or -1 if there is no sequence parameter set. */
  public final int width;
  /** The pixel height of decoded frames, or -1 if there is no sequence parameter set. */
  public final int height;
  /**
   * The ratio of width to height for each pixel. 1 if there is no sequence parameter set.
   */
  public final float pixelWidthHeightRatio;
  /** The codecs string, or {@code null} if there is no sequence parameter set. */
  public final String codecs;
  /** The bitdepth of the luma plane. */
  public final int bitDepthLuma;
  /** The bitdepth of the chroma plane. */
  public final int bitDepthChroma;
  /**
   * The chroma format read from the sequence parameter set.
   */
  public final int chromaFormat;
}
