/*
 * Lets the user make a custom alarm voice clip in one of three ways: typing text to convert to
 * speech (offered only for Chinese-language locales outside TW and HK), pressing a record button,
 * or picking a WAV file. The user can then audition the clip and upload it. Pages in a ViewPager
 * carry tag 0 (text-to-voice) or tag 1 (recording), and that tag, not the page position, is passed
 * to the VoiceFileSender presenter to pick which buffer is played, sent or uploaded. Uploading
 * either transfers the clip to the device, with the result reported through setBusy, or, when
 * isPostToWeb is set, encodes it to MP3 and runs a three-step AudioCloudClient flow finished in
 * onResult. Sample rate and bit depth come first from per-device cached preferences and then from
 * a DecoderPram query, and they feed both the presenter and the MP3 encoder.
 */
package com.sydevia.devset.alarmbell.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.errors.BaseActivity3;

import app.cloud.audio.AudioCloudClient;
import command.CommandSender;
import app.util.FileUtils2;
import app.util.PasswordChecker;
import permission.DeviceInfo;
import model.flag.ValueFlag;
import app.sensor.DeviceCommand;
import app.audio.VoiceFileUploader;
import app.view.DeviceStatusView;
import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;
import app.voice.VoiceFileSender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.AP.AudioProcess;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.decode.DecoderPramBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.xm.ui.widget.XMEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.IndicatorView;

import settings.StorageManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BellCustomizeActivity extends BaseActivity3 implements DeviceStatusView, AudioCloudClient.Callback2 {
    /**
     * Device id from the intent; also used as the suffix of the preference keys that cache sample
     * settings.
     */
    public String devId;
    public RippleButton btnAudioRecord;
    public VoiceFileSender audioRecordPresenter;
    public ViewPager viewPager;
    public IndicatorView indicatorView;
    public Button btnAudition;
    public Button btnUpload;

    public String eventId;
    public String fileName;
    public String alarmName;
    public AudioCloudClient audioUploader;

    /**
     * Default 8000 Hz and 16 bit, replaced by cached or queried decoder values; used as the
     * presenter block size and as the MP3 encoding rate and depth.
     */
    public int sampleRate = 8000;
    public int sampleBit = 16;

    public XMEditText etInputContent;
    public ButtonCheck btnMaleSel;
    public ButtonCheck btnFemaleSel;
    public Button btnTransform;
    public BellPageAdapter pageAdapter;

    /**
     * Chooses the upload path: true means cloud upload through audioUploader, false means transfer
     * to the device.
     */
    public boolean postToWeb;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bell_customize);

        // Views must be found before listeners are bound and before initIntentData, which disables
        // buttons and builds pages on them.
        findViews();
        bindListeners();
        initIntentData();
    }

    /**
     * Finishes early when there is no intent or when web mode lacks an eventId, so the presenter
     * is then never created.
     */
    public final void initIntentData() {
        if (this.getIntent() == null) {
            finish();
            return;
        }

        // Audition and upload stay disabled until some page has a usable clip.
        setButtonsEnabled(false);

        devId = getIntent().getStringExtra("devId");
        int chnId = getIntent().getIntExtra("chnId", -1);
        int fileNumber = getIntent().getIntExtra("fileNumber", 0);
        postToWeb = getIntent().getBooleanExtra("isPostToWeb", false);
        if (postToWeb) {
            eventId = getIntent().getStringExtra("eventId");
            if (StringUtils.isStringNULL(eventId)) {
                finish();
                return;
            }
            // Created only in web mode; uploadAlarmVoice is reached only from the web-mode name
            // dialog, so it never meets a null uploader.
            audioUploader = new AudioCloudClient(this, this);
        }

        // The presenter must exist before initPages and loadSampleConfig, because both call into
        // it.
        audioRecordPresenter = new VoiceFileSender(devId, chnId, this);
        audioRecordPresenter.setFileNumber(fileNumber);
        requestPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO);

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For example zh_CN gives true, while zh_TW, zh_HK and en_US give false.
        boolean isChineseEdition = "zh".equalsIgnoreCase(language) && !"TW".equalsIgnoreCase(country)
                && !"HK".equalsIgnoreCase(country);

        initPages(isChineseEdition);
        loadSampleConfig();
    }

    public final void bindListeners() {
        btnAudition.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    public final void findViews() {
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.bell_customize_view_pager);
        btnAudition = findViewById(R.id.btn_audition);
        btnUpload = findViewById(R.id.btn_upload);

        ((XTitleBar) findViewById(R.id.bell_customize_title)).setLeftClick(this::onBackClick);
        ((XTitleBar) findViewById(R.id.bell_customize_title)).setRightTvClick(this::openAudioPicker);
    }

    /**
     * In the Chinese edition the text page comes first, so position 0 may hold tag 0 or tag 1;
     * handlers therefore read the view tag rather than trusting the position.
     */
    public final void initPages(boolean isChineseEdition) {
        List<View> views = new ArrayList<>();

        if (isChineseEdition) {
            View vRecord = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_text_to_audio, viewPager, false);
            vRecord.setTag(0);
            etInputContent = vRecord.findViewById(R.id.et_input_content);
            btnMaleSel = vRecord.findViewById(R.id.btn_male_sel);
            btnFemaleSel = vRecord.findViewById(R.id.btn_female_sel);
            btnTransform = vRecord.findViewById(R.id.btn_transformation);
            BaseActivity.translateViews((ViewGroup) vRecord);
            views.add(vRecord);

            btnTransform.setOnClickListener(this);
            // Male starts selected with value 1; the convert handler treats any other value as
            // Female.
            btnMaleSel.setBtnValue(1);
            // Both voice choices are cleared before the tapped one takes effect
            btnMaleSel.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean isCheck) {
                    btnMaleSel.setBtnValue(0);
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });
            btnFemaleSel.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean isCheck) {
                    btnMaleSel.setBtnValue(0);
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });

        }

        View vRecord = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_record, viewPager, false);
        vRecord.setTag(1);
        btnAudioRecord = vRecord.findViewById(R.id.btn_audio_record);
        BaseActivity.translateViews((ViewGroup) vRecord);
        views.add(vRecord);

        // Acts only on ACTION_DOWN and always returns false, so the touch is not consumed.
        btnAudioRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
                    return false;
                // With buffer state 1, a result code below 1 shows the duration toast and anything
                // else calls resume(); any other buffer state calls prepare().
                if (audioRecordPresenter.getBufferState() == 1) {
                    if (audioRecordPresenter.getResultCode() < 1) {
                        Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Recording_Times_Not_DURATION"), Toast.LENGTH_LONG).show();
                    } else {
                        audioRecordPresenter.resume();
                    }
                } else {
                    audioRecordPresenter.prepare();
                }
                return false;
            }
        });

        btnAudioRecord.setTabText(FunSDK.TS("TR_Press_To_Record"));

        pageAdapter = new BellPageAdapter(views);
        viewPager.setAdapter(pageAdapter);
        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Aborts sending for the page at the scroll position, so playback of that page
                // stops once the pager moves.
                View view = pageAdapter.getViewAt(position);
                if (view != null) {
                    int tag = (int) view.getTag();
                    if (audioRecordPresenter.isSending(tag)) {
                        audioRecordPresenter.abort(tag);
                    }
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Buttons are re-enabled only if the newly selected page's tag already has
                // buffered data, so each page keeps its own enabled state.
                if (audioRecordPresenter.isRunning()) {
                    audioRecordPresenter.resume();
                }
                View view = pageAdapter.getViewAt(position);
                if (view != null) {
                    int tag = (int) view.getTag();
                    setButtonsEnabled(audioRecordPresenter.hasBufferLength(tag));
                }
            }
        });
        indicatorView.setupWithViewPager(viewPager);
    }

    /**
     * Dispatches by view id for the audition, upload and convert buttons.
     */
    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_audition) {
            // Plays the buffer of the page currently shown, picked by its tag.
            View view = pageAdapter.getViewAt(viewPager.getCurrentItem());
            if (view != null)
                audioRecordPresenter.startSending((int) view.getTag());
        } else if (id == R.id.btn_upload) {
            if (postToWeb) {
                // Web path: asks for a name of at most 32 characters, then uploadAlarmVoice
                // encodes and uploads the clip.
                AppDialogs.showEditDialog(this, FunSDK.TS("input_name"), FunSDK.TS("Name_Length_Limit"), "", 32,
                        content -> uploadAlarmVoice(content));
            } else {
                // Device path: after confirmation the progress dialog is shown and the clip of the
                // current page is transferred; setBusy later dismisses the dialog.
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("Upload_Audio_To_Device_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHelper().show();
                        View view = pageAdapter.getViewAt(viewPager.getCurrentItem());
                        if (view != null)
                            audioRecordPresenter.startFileTransfer((int) view.getTag());
                    }
                }, null);
            }
        } else if (id == R.id.btn_transformation) {
            // Special characters are stripped before the empty check, so input made only of such
            // characters counts as empty.
            String input = PasswordChecker.removeSpecialCharacters(etInputContent.getEditText());
            if (StringUtils.isStringNULL(input)) {
                Toast.makeText(this, FunSDK.TS("TR_Please_Enter_Alarm_Tips"), Toast.LENGTH_LONG).show();
                return;
            }
            getHelper().show();
            // Any button value other than 1 selects the Female voice.
            if (btnMaleSel.getBtnValue() == 1) {
                audioRecordPresenter.sendFile(input, VoiceFileUploader.UploadOptions.Male);
            } else {
                audioRecordPresenter.sendFile(input, VoiceFileUploader.UploadOptions.Female);
            }
        }
    }

    @Override
    public void refreshList() {
        btnAudioRecord.stopAnimations();
        btnAudioRecord.setTabText(TimeFormatter.format(audioRecordPresenter.getResultCode()) + "\n" + FunSDK.TS("TR_Press_To_Record"));
        setButtonsEnabled(true);
    }

    @Override
    public void showMessage(final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    btnAudioRecord.setTabText(TimeFormatter.format(0) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
                    btnAudioRecord.startRipple();
                }

                if (type == 2) {
                    btnAudioRecord.stopAnimations();
                    btnAudioRecord.setTabText(TimeFormatter.format(audioRecordPresenter.getResultCode()) + "\n" + FunSDK.TS("TR_Press_To_Record"));
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                }
            }
        });

    }

    @Override
    public void setBusy(boolean busy) {
        getHelper().dismiss();
        if (busy) {
            Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ValueFlag(audioRecordPresenter.getFileNumber(), true));
            this.setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(int code) {
        btnAudioRecord.setTabText(TimeFormatter.format(code));
    }

    @Override
    public void setMode(int time) {
        btnAudioRecord.setTabText(TimeFormatter.format(time) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
    }

    @Override
    public int OnFunSDKResult(Message pMessage, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPermissionGranted(DeviceInfo mFunDevice) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo mFunDevice) {
    }

    @Override
    public void onPermissionResult(boolean off, DeviceInfo mFunDevice) {
    }

    private void onBackClick() {
        finish();
    }

    /**
     * Holds a fixed list of views; instantiateItem adds the stored view and returns that same view
     * as the page key, which is why isViewFromObject compares by identity.
     */
    public class BellPageAdapter extends PagerAdapter {

        public List<View> views;

        public BellPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup mViewPagerView, int position) {
            mViewPagerView.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup mViewPagerView, int position, Object object) {
            mViewPagerView.removeView(this.views.get(position));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            View view = getViewAt(position);
            if (view == null)
                return "";
            int tag = (int) view.getTag();
            switch (tag) {
                case 0:
                    return FunSDK.TS("TR_Text_To_Voice");
                case 1:
                    return FunSDK.TS("TR_Record_Prompt");
                default:
                    return super.getPageTitle(position);
            }
        }

        /**
         * Returns null for a null list or for a position at or past the end, and callers check for
         * that null.
         */
        public View getViewAt(int position) {
            if ((this.views == null) || (position >= this.views.size()))
                return null;
            return this.views.get(position);
        }
    }

    /**
     * Request code 100 is matched in onActivityResult; below API 19 only the WAV type is set,
     * otherwise the MediaStore external audio URI is also given as data.
     */
    private void openAudioPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT < 19) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/x-wav");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The picked URI is turned into a file path and handed to the presenter to load as a
            // clip.
            Uri uri = data.getData();
            String temp = DeviceUtils.getPathFromUri(this, uri);
            audioRecordPresenter.loadFile(temp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter can be null when initIntentData finished the activity before creating it.
        if (audioRecordPresenter != null)
            audioRecordPresenter.release();
    }

    @Override
    public void setStatus(boolean upload, int error) {
        getHelper().dismiss();
        if (error == -2) {
            Toast.makeText(this, FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
            return;
        }
        if (error < 0) {
            Toast.makeText(this, FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
            return;
        }
        setButtonsEnabled(true);
    }

    public final void setButtonsEnabled(boolean enabled) {
        btnAudition.setEnabled(enabled);
        btnUpload.setEnabled(enabled);
    }

    /**
     * Applies the cached sample settings of the device, then queries its decoder parameters.
     */
    public void loadSampleConfig() {
        // Keys look like "sampleRate_" plus devId; the cached pair is applied only when both
        // values are positive, so a fresh device keeps 8000 Hz and 16 bit until the query answers.
        int sampleRate = PreferenceHelper.getInstance(this).getInt("sampleRate_" + devId, 0);
        int sampleBit = PreferenceHelper.getInstance(this).getInt("sampleBit_" + devId, 0);
        if (sampleRate > 0 && sampleBit > 0) {
            this.sampleRate = sampleRate;
            this.sampleBit = sampleBit;
            audioRecordPresenter.setBlockSize(this.sampleRate);
            audioRecordPresenter.setSampleBit(this.sampleBit);
        }

        // On success the reply is parsed into DecoderPramBean; failures are only logged, so the
        // cached or default values stay in force.
        DeviceCommand command = DeviceCommand.create(new CommandSender.CommandCallback<String>() {

            @Override
            public void onFailed(String callbackData, int hasTry, String message, int errorCode) {
                FunSDK.Log("setTalkSampleRateInHz => onFailed");
            }

            @Override
            public void onSuccess(String callbackData, int sequence, String jsonData) {
                HandleConfigData<DecoderPramBean> data = new HandleConfigData<>();
                if (!data.getDataObj(jsonData, DecoderPramBean.class))
                    return;

                // Takes the largest SR of the first Audio entry but never less than 8000; for
                // example SR [8000, 16000] gives 16000, and SR [4000] gives 8000.
                int sampleRate = 8000;
                DecoderPramBean pramBean = data.getObj();
                try {
                    if (pramBean != null) {
                        for (Integer sr : pramBean.Audio.get(0).SR) {
                            sampleRate = Math.max(sr, sampleRate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uses the first SB of the first Audio entry; each block has its own try, so a
                // missing list keeps that value's default without losing the other.
                int sampleBit = 16;
                try {
                    if (pramBean != null) {
                        sampleBit = pramBean.Audio.get(0).SB.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Results are cached under callbackData rather than devId and applied to both
                    // the fields and the presenter.
                    PreferenceHelper.getInstance(BellCustomizeActivity.this).putInt("sampleRate_" + callbackData, sampleRate);
                    PreferenceHelper.getInstance(BellCustomizeActivity.this).putInt("sampleBit_" + callbackData, sampleBit);
                    BellCustomizeActivity.this.sampleRate = sampleRate;
                    BellCustomizeActivity.this.sampleBit = sampleBit;
                    audioRecordPresenter.setBlockSize(BellCustomizeActivity.this.sampleRate);
                    audioRecordPresenter.setSampleBit(BellCustomizeActivity.this.sampleBit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        command.setMsgId(1360);
        command.setCommand("DecoderPram");

        // Sent to the DataCenter current device, which is not necessarily devId.
        CommandSender.getInstance().forDevice(DataCenter.getInstance().getCurrentDeviceId()).send(command);
    }

    /**
     * Rejects null or blank names, then encodes the current page's buffer to MP3 and starts step 1
     * of the cloud add flow; each early failure dismisses progress and shows Upload_F.
     */
    private void uploadAlarmVoice(String voiceName) {
        if (StringUtils.isStringNULL(voiceName) || StringUtils.isStringNULL(voiceName.trim())) {
            Toast.makeText(this, FunSDK.TS("Name_Length_Limit"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept for step 3, which registers the event under this name and returns it to the caller.
        this.alarmName = voiceName;

        getHelper().show();
        View view = pageAdapter.getViewAt(viewPager.getCurrentItem());
        if (view == null) {
            getHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
            return;
        }
        ByteBuffer byteBuffer = audioRecordPresenter.getBuffer((int) view.getTag());
        // Copies the bytes between the buffer's position and limit into an array that is written
        // as raw PCM.
        byte[] pcmBytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(pcmBytes, 0, pcmBytes.length);
        String pcmFile = StorageManager.getInstance(this).getLogPath() + "customAlarmVoice.pcm";
        String mp3File = StorageManager.getInstance(this).getLogPath() + "customAlarmVoice.mp3";
        if (!FileUtils2.writeBytes(pcmFile, pcmBytes)) {
            getHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Encodes as mono, using the sample rate and bit depth from loadSampleConfig so the MP3
        // matches how the PCM was captured.
        AudioProcess.PCMEncoder2MP3(pcmFile, mp3File, this.sampleRate, 1, this.sampleBit);
        File file = new File(mp3File);
        // The MP3 file's existence is the only check that encoding succeeded before step 1 is
        // requested.
        if (file.exists()) {
            audioUploader.requestAddAudio("customAlarmVoice.mp3");
        } else {
            getHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(boolean result, String data, String errorMessage, AudioCloudClient.AudioOperation operation) {
        switch (operation) {
            case ADD_AUDIO_STEP_1: {
                if (result) {
                    JSONObject object = JSON.parseObject(data);
                    String tempUploadUrl = object.getString("tempUploadUrl");
                    // Stored for step 2, which passes it to addAudioEvent, and for step 3, which
                    // returns it to the caller.
                    fileName = object.getString("fileName");

                    // When either field is missing the flow stops here and the progress dialog
                    // is dismissed.
                    if (StringUtils.isStringNULL(tempUploadUrl) || StringUtils.isStringNULL(fileName)) {
                        setBusy(false);
                        return;
                    }

                    View view = pageAdapter.getViewAt(viewPager.getCurrentItem());
                    if (view == null)
                        return;

                    String filePath = StorageManager.getInstance(this).getLogPath() + "customAlarmVoice.mp3";
                    File file = new File(filePath);
                    if (file.exists()) {
                        audioUploader.uploadAudioFile(tempUploadUrl, file);
                    } else {
                        setBusy(false);
                    }
                } else {
                    // On failure the message from the cloud is preferred, with Upload_F used when
                    // that message is empty.
                    getHelper().dismiss();
                    if (StringUtils.isStringNULL(errorMessage)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } break;

            case ADD_AUDIO_STEP_2: {
                if (result) {
                    // Links the uploaded file to the event from the intent under the name the user
                    // typed.
                    audioUploader.addAudioEvent(getDevId(), eventId, alarmName, fileName);
                } else {
                    getHelper().dismiss();
                    if (StringUtils.isStringNULL(errorMessage)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } break;

            case ADD_AUDIO_STEP_3: {
                getHelper().dismiss();
                if (result) {
                    // The temporary PCM and MP3 files are deleted only after a successful
                    // registration.
                    FileUtils2.deleteFile(StorageManager.getInstance(this).getLogPath() + "customAlarmVoice.pcm");
                    FileUtils2.deleteFile(StorageManager.getInstance(this).getLogPath() + "customAlarmVoice.mp3");
                    Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
                    // Returns eventId, alarmName and fileName to the calling screen along with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("alarmName", alarmName);
                    intent.putExtra("fileName", fileName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (StringUtils.isStringNULL(errorMessage)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } break;
        }
    }
}
