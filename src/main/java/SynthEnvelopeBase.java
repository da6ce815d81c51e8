/**
 * Optional extension SynthEnvelope.createInstance looks up by class name at run time; when the
 * class is not present the extension is absent (createInstance returns null).
 */
abstract class SynthEnvelopeBase {
}
