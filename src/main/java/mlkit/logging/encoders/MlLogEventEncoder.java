/*
 * Serializes an MlLogEvent through the Firebase encoders ObjectEncoder interface, using one shared
 * INSTANCE and sixty-six static FieldDescriptor constants that the static initializer builds once.
 * Each descriptor pairs a field name with a ProtoPropertyBuilder property carrying a numeric tag,
 * and encode hands every descriptor to the ObjectEncoderContext in declaration order. Only six
 * descriptors receive values read from the event: systemInfo, eventName, modelDownloadLogEvent,
 * isModelDownloadedLogEvent, deleteModelLogEvent and leakedHandleEvent. The other sixty are passed
 * null. Java finishes the static block before other classes can read INSTANCE, so a caller
 * reaching encode through it finds every descriptor set.
 */
package mlkit.logging.encoders;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Keeps no per-instance state, so the single shared INSTANCE can serve every call; all
 * configuration lives in the static descriptors below.
 */
public final class MlLogEventEncoder implements ObjectEncoder {
   /**
    * Created before the static block runs, because static initializers run in textual order. The
    * implicit constructor reads no descriptor, so the earlier creation does not see unset fields.
    */
   public static final MlLogEventEncoder INSTANCE = new MlLogEventEncoder();
   /**
    * Declaration order here matches the order in which encode writes the fields, but not their tag
    * order. For example, isThickClient is third in the list yet carries tag 37, and clientType is
    * fourth with tag 61.
    */
   public static final FieldDescriptor systemInfo;
   public static final FieldDescriptor eventName;
   public static final FieldDescriptor isThickClient;
   public static final FieldDescriptor clientType;
   /**
    * One of the six descriptors that encode fills from the event; its tag is 3, right after
    * systemInfo and eventName.
    */
   public static final FieldDescriptor modelDownloadLogEvent;
   public static final FieldDescriptor customModelLoadLogEvent;
   public static final FieldDescriptor customModelInferenceLogEvent;
   public static final FieldDescriptor customModelCreateLogEvent;
   public static final FieldDescriptor onDeviceFaceDetectionLogEvent;
   public static final FieldDescriptor onDeviceFaceLoadLogEvent;
   public static final FieldDescriptor onDeviceTextDetectionLogEvent;
   public static final FieldDescriptor onDeviceBarcodeDetectionLogEvent;
   public static final FieldDescriptor onDeviceBarcodeLoadLogEvent;
   public static final FieldDescriptor onDeviceImageLabelCreateLogEvent;
   public static final FieldDescriptor onDeviceImageLabelLoadLogEvent;
   public static final FieldDescriptor onDeviceImageLabelDetectionLogEvent;
   public static final FieldDescriptor onDeviceObjectCreateLogEvent;
   public static final FieldDescriptor onDeviceObjectLoadLogEvent;
   public static final FieldDescriptor onDeviceObjectInferenceLogEvent;
   public static final FieldDescriptor onDevicePoseDetectionLogEvent;
   public static final FieldDescriptor onDeviceSegmentationLogEvent;
   public static final FieldDescriptor onDeviceSmartReplyLogEvent;
   public static final FieldDescriptor onDeviceLanguageIdentificationLogEvent;
   public static final FieldDescriptor onDeviceTranslationLogEvent;
   public static final FieldDescriptor cloudFaceDetectionLogEvent;
   public static final FieldDescriptor cloudCropHintDetectionLogEvent;
   public static final FieldDescriptor cloudDocumentTextDetectionLogEvent;
   public static final FieldDescriptor cloudImagePropertiesDetectionLogEvent;
   public static final FieldDescriptor cloudImageLabelDetectionLogEvent;
   public static final FieldDescriptor cloudLandmarkDetectionLogEvent;
   public static final FieldDescriptor cloudLogoDetectionLogEvent;
   public static final FieldDescriptor cloudSafeSearchDetectionLogEvent;
   public static final FieldDescriptor cloudTextDetectionLogEvent;
   public static final FieldDescriptor cloudWebSearchDetectionLogEvent;
   public static final FieldDescriptor automlImageLabelingCreateLogEvent;
   public static final FieldDescriptor automlImageLabelingLoadLogEvent;
   public static final FieldDescriptor automlImageLabelingInferenceLogEvent;
   /**
    * isModelDownloadedLogEvent and deleteModelLogEvent, tags 39 and 40, are also filled from the
    * event. The aggregated group that follows uses tags 30 to 36, then 46 and 47.
    */
   public static final FieldDescriptor isModelDownloadedLogEvent;
   public static final FieldDescriptor deleteModelLogEvent;
   public static final FieldDescriptor aggregatedAutomlImageLabelingInferenceLogEvent;
   public static final FieldDescriptor aggregatedCustomModelInferenceLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceFaceDetectionLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceBarcodeDetectionLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceImageLabelDetectionLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceObjectInferenceLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceTextDetectionLogEvent;
   public static final FieldDescriptor aggregatedOnDevicePoseDetectionLogEvent;
   public static final FieldDescriptor aggregatedOnDeviceSegmentationLogEvent;
   /**
    * Carries tag 69, the highest number in use, although it sits in the middle of the
    * declarations.
    */
   public static final FieldDescriptor pipelineAccelerationInferenceEvents;
   public static final FieldDescriptor remoteConfigLogEvent;
   public static final FieldDescriptor inputImageConstructionLogEvent;
   /**
    * Tag 51; the last of the six descriptors whose value encode reads from the event.
    */
   public static final FieldDescriptor leakedHandleEvent;
   public static final FieldDescriptor cameraSourceLogEvent;
   public static final FieldDescriptor imageLabelOptionalModuleLogEvent;
   public static final FieldDescriptor languageIdentificationOptionalModuleLogEvent;
   public static final FieldDescriptor faceDetectionOptionalModuleLogEvent;
   public static final FieldDescriptor nlClassifierOptionalModuleLogEvent;
   public static final FieldDescriptor nlClassifierClientLibraryLogEvent;
   public static final FieldDescriptor accelerationAllowlistLogEvent;
   public static final FieldDescriptor toxicityDetectionCreateEvent;
   public static final FieldDescriptor toxicityDetectionLoadEvent;
   public static final FieldDescriptor toxicityDetectionInferenceEvent;
   public static final FieldDescriptor barcodeDetectionOptionalModuleLogEvent;
   public static final FieldDescriptor customImageLabelOptionalModuleLogEvent;
   public static final FieldDescriptor codeScannerScanApiEvent;
   /**
    * Closes both the declarations and the encode sequence; its tag is 68.
    */
   public static final FieldDescriptor codeScannerOptionalModuleEvent;

   /**
    * Receives untyped arguments from the ObjectEncoder interface and makes one add call per
    * descriptor. None of the sixty-six calls is conditional, so the number of add calls never
    * depends on what the event holds. A new descriptor is written only if it is declared, built in
    * the static block and given its own call here.
    */
   @Override
   public final void encode(Object obj, Object ctx) throws IOException {
      // Both casts throw ClassCastException for any other argument type, so this encoder works
      // only when handed an MlLogEvent and an ObjectEncoderContext.
      MlLogEvent event = (MlLogEvent)obj;
      ObjectEncoderContext context = (ObjectEncoderContext)ctx;
      // systemInfo (tag 1) and eventName (tag 2) come straight from the event's getters. Whatever
      // the getters return, null included, is passed to the context as is.
      context.add(systemInfo, event.getSystemInfo());
      context.add(eventName, event.getEventName());
      // isThickClient (37) and clientType (61) are given a literal null whatever the event
      // contains. How a null value shows up in the output is left to the context.
      context.add(isThickClient, (Object)null);
      context.add(clientType, (Object)null);
      // Tag 3; the third value taken from the event.
      context.add(modelDownloadLogEvent, event.getModelDownloadLogEvent());
      // The three custom model descriptors use tags 20, 4 and 29. The on-device block below mixes
      // low tags such as 5 and 6 with later ones such as 58 and 59; all of them receive null.
      context.add(customModelLoadLogEvent, (Object)null);
      context.add(customModelInferenceLogEvent, (Object)null);
      context.add(customModelCreateLogEvent, (Object)null);
      context.add(onDeviceFaceDetectionLogEvent, (Object)null);
      context.add(onDeviceFaceLoadLogEvent, (Object)null);
      context.add(onDeviceTextDetectionLogEvent, (Object)null);
      context.add(onDeviceBarcodeDetectionLogEvent, (Object)null);
      context.add(onDeviceBarcodeLoadLogEvent, (Object)null);
      context.add(onDeviceImageLabelCreateLogEvent, (Object)null);
      context.add(onDeviceImageLabelLoadLogEvent, (Object)null);
      context.add(onDeviceImageLabelDetectionLogEvent, (Object)null);
      context.add(onDeviceObjectCreateLogEvent, (Object)null);
      context.add(onDeviceObjectLoadLogEvent, (Object)null);
      context.add(onDeviceObjectInferenceLogEvent, (Object)null);
      context.add(onDevicePoseDetectionLogEvent, (Object)null);
      context.add(onDeviceSegmentationLogEvent, (Object)null);
      context.add(onDeviceSmartReplyLogEvent, (Object)null);
      context.add(onDeviceLanguageIdentificationLogEvent, (Object)null);
      context.add(onDeviceTranslationLogEvent, (Object)null);
      // The ten cloud descriptors, tags 8 through 17 in order, are all passed null.
      context.add(cloudFaceDetectionLogEvent, (Object)null);
      context.add(cloudCropHintDetectionLogEvent, (Object)null);
      context.add(cloudDocumentTextDetectionLogEvent, (Object)null);
      context.add(cloudImagePropertiesDetectionLogEvent, (Object)null);
      context.add(cloudImageLabelDetectionLogEvent, (Object)null);
      context.add(cloudLandmarkDetectionLogEvent, (Object)null);
      context.add(cloudLogoDetectionLogEvent, (Object)null);
      context.add(cloudSafeSearchDetectionLogEvent, (Object)null);
      context.add(cloudTextDetectionLogEvent, (Object)null);
      context.add(cloudWebSearchDetectionLogEvent, (Object)null);
      context.add(automlImageLabelingCreateLogEvent, (Object)null);
      context.add(automlImageLabelingLoadLogEvent, (Object)null);
      context.add(automlImageLabelingInferenceLogEvent, (Object)null);
      // isModelDownloadedLogEvent (39) and deleteModelLogEvent (40) are the fourth and fifth
      // values read from the event.
      context.add(isModelDownloadedLogEvent, event.getIsModelDownloadedLogEvent());
      context.add(deleteModelLogEvent, event.getDeleteModelLogEvent());
      // The nine aggregated descriptors, tags 30 to 36, then 46 and 47, are all passed null.
      context.add(aggregatedAutomlImageLabelingInferenceLogEvent, (Object)null);
      context.add(aggregatedCustomModelInferenceLogEvent, (Object)null);
      context.add(aggregatedOnDeviceFaceDetectionLogEvent, (Object)null);
      context.add(aggregatedOnDeviceBarcodeDetectionLogEvent, (Object)null);
      context.add(aggregatedOnDeviceImageLabelDetectionLogEvent, (Object)null);
      context.add(aggregatedOnDeviceObjectInferenceLogEvent, (Object)null);
      context.add(aggregatedOnDeviceTextDetectionLogEvent, (Object)null);
      context.add(aggregatedOnDevicePoseDetectionLogEvent, (Object)null);
      context.add(aggregatedOnDeviceSegmentationLogEvent, (Object)null);
      context.add(pipelineAccelerationInferenceEvents, (Object)null);
      context.add(remoteConfigLogEvent, (Object)null);
      context.add(inputImageConstructionLogEvent, (Object)null);
      // leakedHandleEvent (51) is the sixth and last value read from the event. Every add after it
      // passes null.
      context.add(leakedHandleEvent, event.getLeakedHandleEvent());
      context.add(cameraSourceLogEvent, (Object)null);
      context.add(imageLabelOptionalModuleLogEvent, (Object)null);
      context.add(languageIdentificationOptionalModuleLogEvent, (Object)null);
      context.add(faceDetectionOptionalModuleLogEvent, (Object)null);
      context.add(nlClassifierOptionalModuleLogEvent, (Object)null);
      context.add(nlClassifierClientLibraryLogEvent, (Object)null);
      context.add(accelerationAllowlistLogEvent, (Object)null);
      context.add(toxicityDetectionCreateEvent, (Object)null);
      context.add(toxicityDetectionLoadEvent, (Object)null);
      context.add(toxicityDetectionInferenceEvent, (Object)null);
      context.add(barcodeDetectionOptionalModuleLogEvent, (Object)null);
      context.add(customImageLabelOptionalModuleLogEvent, (Object)null);
      context.add(codeScannerScanApiEvent, (Object)null);
      // Final call; the sixty-sixth descriptor, tag 68.
      context.add(codeScannerOptionalModuleEvent, (Object)null);
   }

   static {
      // Every descriptor follows the same steps: FieldDescriptor.builder with the field name, a
      // fresh ProtoPropertyBuilder given one tag, then withProperty and build. The builder and
      // protoBuilder locals are reassigned for each field, so each descriptor is built from its
      // own ProtoPropertyBuilder with exactly one setTag call.
      FieldDescriptor.Builder builder = FieldDescriptor.builder("systemInfo");
      ProtoPropertyBuilder protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(1);
      systemInfo = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("eventName");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(2);
      eventName = builder.withProperty(protoBuilder.build()).build();
      // isThickClient and clientType jump to tags 37 and 61, which shows that tags are not
      // assigned in declaration order.
      builder = FieldDescriptor.builder("isThickClient");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(37);
      isThickClient = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("clientType");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(61);
      clientType = builder.withProperty(protoBuilder.build()).build();
      // Across all sixty-six descriptors the tags are distinct and fall between 1 and 69; 38, 41
      // and 43 are not used. A new descriptor needs a number outside this set, since reusing one
      // would give two field names the same tag.
      builder = FieldDescriptor.builder("modelDownloadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(3);
      modelDownloadLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Custom model tags: load 20, inference 4 and create 29, none of them adjacent.
      builder = FieldDescriptor.builder("customModelLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(20);
      customModelLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("customModelInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(4);
      customModelInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("customModelCreateLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(29);
      customModelCreateLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Face detection 5 and face load 59, text detection 6, barcode detection 7 and barcode load
      // 58.
      builder = FieldDescriptor.builder("onDeviceFaceDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(5);
      onDeviceFaceDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceFaceLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(59);
      onDeviceFaceLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceTextDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(6);
      onDeviceTextDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceBarcodeDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(7);
      onDeviceBarcodeDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceBarcodeLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(58);
      onDeviceBarcodeLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Image label create, load and detection take 48, 49 and 18. The object create, load and
      // inference trio below takes the consecutive 26, 27 and 28.
      builder = FieldDescriptor.builder("onDeviceImageLabelCreateLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(48);
      onDeviceImageLabelCreateLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceImageLabelLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(49);
      onDeviceImageLabelLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceImageLabelDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(18);
      onDeviceImageLabelDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceObjectCreateLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(26);
      onDeviceObjectCreateLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceObjectLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(27);
      onDeviceObjectLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceObjectInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(28);
      onDeviceObjectInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Pose detection 44, segmentation 45, smart reply 19, language identification 21 and
      // translation 22.
      builder = FieldDescriptor.builder("onDevicePoseDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(44);
      onDevicePoseDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceSegmentationLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(45);
      onDeviceSegmentationLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceSmartReplyLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(19);
      onDeviceSmartReplyLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceLanguageIdentificationLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(21);
      onDeviceLanguageIdentificationLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("onDeviceTranslationLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(22);
      onDeviceTranslationLogEvent = builder.withProperty(protoBuilder.build()).build();
      // The ten cloud descriptors form the longest run of consecutive tags in declaration order, 8
      // through 17.
      builder = FieldDescriptor.builder("cloudFaceDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(8);
      cloudFaceDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudCropHintDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(9);
      cloudCropHintDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudDocumentTextDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(10);
      cloudDocumentTextDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudImagePropertiesDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(11);
      cloudImagePropertiesDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudImageLabelDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(12);
      cloudImageLabelDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudLandmarkDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(13);
      cloudLandmarkDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudLogoDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(14);
      cloudLogoDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudSafeSearchDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(15);
      cloudSafeSearchDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudTextDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(16);
      cloudTextDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cloudWebSearchDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(17);
      cloudWebSearchDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      // AutoML image labeling create, load and inference take 23, 24 and 25.
      builder = FieldDescriptor.builder("automlImageLabelingCreateLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(23);
      automlImageLabelingCreateLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("automlImageLabelingLoadLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(24);
      automlImageLabelingLoadLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("automlImageLabelingInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(25);
      automlImageLabelingInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Tags 39 and 40 follow isThickClient's 37, leaving 38 unused.
      builder = FieldDescriptor.builder("isModelDownloadedLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(39);
      isModelDownloadedLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("deleteModelLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(40);
      deleteModelLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Aggregated tags 30 to 36 run in order, then the pose and segmentation aggregates jump to
      // 46 and 47.
      builder = FieldDescriptor.builder("aggregatedAutomlImageLabelingInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(30);
      aggregatedAutomlImageLabelingInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedCustomModelInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(31);
      aggregatedCustomModelInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceFaceDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(32);
      aggregatedOnDeviceFaceDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceBarcodeDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(33);
      aggregatedOnDeviceBarcodeDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceImageLabelDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(34);
      aggregatedOnDeviceImageLabelDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceObjectInferenceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(35);
      aggregatedOnDeviceObjectInferenceLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceTextDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(36);
      aggregatedOnDeviceTextDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDevicePoseDetectionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(46);
      aggregatedOnDevicePoseDetectionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("aggregatedOnDeviceSegmentationLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(47);
      aggregatedOnDeviceSegmentationLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Tag 69 is the highest in the class, so 70 is the first number above every tag in use.
      builder = FieldDescriptor.builder("pipelineAccelerationInferenceEvents");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(69);
      pipelineAccelerationInferenceEvents = builder.withProperty(protoBuilder.build()).build();
      // remoteConfigLogEvent takes 42, between the unused 41 and 43.
      builder = FieldDescriptor.builder("remoteConfigLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(42);
      remoteConfigLogEvent = builder.withProperty(protoBuilder.build()).build();
      // Tags 50, 51 and 52 run in order across these three descriptors.
      builder = FieldDescriptor.builder("inputImageConstructionLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(50);
      inputImageConstructionLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("leakedHandleEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(51);
      leakedHandleEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("cameraSourceLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(52);
      cameraSourceLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("imageLabelOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(53);
      imageLabelOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("languageIdentificationOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(54);
      languageIdentificationOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      // faceDetectionOptionalModuleLogEvent takes 60, which breaks the 53 to 57 run; the run
      // resumes with 55 on the next descriptor.
      builder = FieldDescriptor.builder("faceDetectionOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(60);
      faceDetectionOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("nlClassifierOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(55);
      nlClassifierOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("nlClassifierClientLibraryLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(56);
      nlClassifierClientLibraryLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("accelerationAllowlistLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(57);
      accelerationAllowlistLogEvent = builder.withProperty(protoBuilder.build()).build();
      // The last seven descriptors take 62 to 68 in declaration order, so 69 on
      // pipelineAccelerationInferenceEvents stays the top tag.
      builder = FieldDescriptor.builder("toxicityDetectionCreateEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(62);
      toxicityDetectionCreateEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("toxicityDetectionLoadEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(63);
      toxicityDetectionLoadEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("toxicityDetectionInferenceEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(64);
      toxicityDetectionInferenceEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("barcodeDetectionOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(65);
      barcodeDetectionOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("customImageLabelOptionalModuleLogEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(66);
      customImageLabelOptionalModuleLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("codeScannerScanApiEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(67);
      codeScannerScanApiEvent = builder.withProperty(protoBuilder.build()).build();
      // Last descriptor built. Java requires the static block to assign every static final field
      // exactly once, so a newly declared descriptor that is not built here fails to compile.
      builder = FieldDescriptor.builder("codeScannerOptionalModuleEvent");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(68);
      codeScannerOptionalModuleEvent = builder.withProperty(protoBuilder.build()).build();
   }
}
