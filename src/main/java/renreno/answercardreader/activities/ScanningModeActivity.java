/*
 * Runs a camera scan of an answer card: preview frames are handed to a read thread, and the first
 * successful read opens ScanResultActivity with the decoded answer while this screen closes. The
 * camera, read thread and timer are built together in startCamera once the surface has a size, and
 * released together in stopCamera when the surface is destroyed. The paused flag is shared by the
 * scan button, the frame callback and the read callback. It keeps frames from being posted after a
 * result until a tap resumes reading. A timer moves a scan line down the preview and reports
 * failure after a fixed tick count.
 */
package renreno.answercardreader.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.common.data.model.MySerializableMap;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

import renreno.answercardreader.ReadThread;
import renreno.answercardreader.ReadThreadCallBackHandler;
import renreno.answercardreader.Timer;
import renreno.answercardreader.camera.CameraManager;
import renreno.answercardreader.natives.Answer;

@SuppressLint("ClickableViewAccessibility")
public class ScanningModeActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback, ReadThreadCallBackHandler.OnReadThreadCallBack, Timer.OnTimer {
    private String TAG= ScanningModeActivity.class.getSimpleName();
    private SurfaceView sv     = null;
    private CameraManager cameraManager = null;
    private ReadThread    readThread    = null;
    private ReadThreadCallBackHandler callBackHandler = null;

    private ImageView line = null;

    private TextView tvmsg    = null;

    private ImageView btn_scan  = null;

    private int screenHeight = 720;
    private boolean doubleMode = false;
    /**
     * Set once a card is read; while true, frames are dropped and a tap on the scan button resumes
     * reading instead of toggling the torch.
     */
    private boolean paused=false;

    private Timer timer = null;

    /**
     * A tap counts only when ACTION_UP follows an ACTION_DOWN recorded in ud. When not paused,
     * each tap flips the torch and led remembers its state so the icon matches. When paused, a tap
     * clears paused, restores the icon for the torch state and restarts reading.
     */
    private View.OnTouchListener btnListener= new View.OnTouchListener() {
        private boolean ud=false;
        private boolean led=false;
        public boolean onTouch(View v, MotionEvent event) {
            if (paused){
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    ud=true;
                    btn_scan.setImageResource(R.drawable.l_1);
                }
                if (event.getAction()== MotionEvent.ACTION_UP && ud){
                    paused=false;
                    if (led)
                        btn_scan.setImageResource(R.drawable.l_2);
                    else
                        btn_scan.setImageResource(R.drawable.l_1);
                    showMessage("");
                    if (readThread!=null)
                        readThread.reStartReading();
                }
            }
            else{
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    ud=true;
                    btn_scan.setImageResource(R.drawable.l_1);
                    tvmsg.setText("");
                }
                if (event.getAction()== MotionEvent.ACTION_UP && ud){
                    ud=false;
                    if (led) {
                        led=false;
                        btn_scan.setImageResource(R.drawable.l_1);
                        if (cameraManager!=null)
                            cameraManager.setTorch(false);
                    }
                    else {
                        led=true;
                        btn_scan.setImageResource(R.drawable.l_2);
                        if (cameraManager!=null)
                            cameraManager.setTorch(true);
                    }
                }
            }
            // Consuming every event keeps the ACTION_UP coming to this listener after the
            // ACTION_DOWN.
            return true;
        }
    };

    /**
     * Top margin of the scan line in pixels, advanced and wrapped by onTimer.
     */
    private int ctop=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_show);
        // Injection and initWeight must run before initData, which writes to classNameTView,
        // btn_scan and tvmsg.
        ButterKnife.inject(this);
        initWeight();
        initData();

    }

    public void initWeight(){
        sv = (SurfaceView) findViewById(R.id.sv);
        sv.getHolder().addCallback(this);
        sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        findViewById(R.id.close_imgView).setOnClickListener(this);
        tvmsg = (TextView) findViewById(R.id.tvmsg);

        btn_scan = (ImageView) findViewById(R.id.btn_take);
        line = (ImageView) findViewById(R.id.scan_line);


    }
    @InjectView(R.id.className_tView)
    TextView classNameTView;
    public void initData(){
        btn_scan.setImageResource(R.drawable.l_1);
        btn_scan.setOnTouchListener(btnListener);
        tvmsg.setTextColor(0xff000000);
        tvmsg.setBackgroundColor(0);

        Intent intent = getIntent();
        if (intent != null){
            // Extras: mod selects double mode for the read thread (default false); urlParams, when
            // present, supplies the className shown in the header.
            doubleMode = intent.getBooleanExtra("mod",doubleMode);
            resultCode = intent.getIntExtra("code",0);
            MySerializableMap mySerializableMap = (MySerializableMap)intent.getSerializableExtra("urlParams");
            if (mySerializableMap != null){
                Map<String, String> urlParamsMap = mySerializableMap.getMap();
                if (urlParamsMap != null){
                    classNameTView.setText(getResources().getString(R.string.currClassName)+urlParamsMap.get("className"));
                }
            }

        }

        // Built before the camera starts because startCamera hands it to each new ReadThread.
        callBackHandler = new ReadThreadCallBackHandler(this);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

    }
    @OnClick(R.id.className_tView)
    public void onViewClicked() {
    }

    /**
     * Shows text in red on a transparent background; null is shown as an empty string.
     */
    private void showMessage(String msg){
        tvmsg.setTextColor(0xffff0000);
        tvmsg.setBackgroundColor(0);
        String tmp="";
        if (msg!=null)
            tmp=msg;
        tvmsg.setText(tmp);
    }

    private void showAnswer(Answer answer){
        LogUtils.i(TAG, answer.toString());

        Intent intent = new Intent(this,ScanResultActivity.class);
        // exam_info and urlParams are passed through from this activity's intent unchanged; finish
        // keeps the back key from returning to the scanner.
        intent.putExtra("exam_info", getIntent().getSerializableExtra("exam_info"));
        intent.putExtra("urlParams", getIntent().getSerializableExtra("urlParams"));
        intent.putExtra("exam_card_answer", answer);
        startActivity(intent);
        finish();

    }

    /**
     * Does nothing and returns false if a camera is already set up, so repeated surfaceChanged
     * calls never reopen it. The preview size is requested from the surface height before open,
     * and preview runs before the read thread and timer start.
     */
    private boolean startCamera(){
        boolean opened=false;
        if (cameraManager==null){
            try {
            cameraManager = new CameraManager();
            cameraManager.setPreviewApproximateSize(sv.getHeight());
            cameraManager.setCameraManagerCallBack(this);
            cameraManager.open(sv.getHolder());
            cameraManager.setDisplayOrientation();
            cameraManager.startPreview();

            readThread = new ReadThread(callBackHandler);
            readThread.setDoubleMode(doubleMode);
            readThread.startReading();

            timer = new Timer(this);
            timer.start();

            showMessage("");


            opened=true;

        } catch (IOException e) {
            // If the camera cannot be opened, confirming the dialog closes the activity and false
            // is returned.
            ShowDialogUtil.showAlertDialog(this, "提示", "无法打开摄像头", "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialog.cancel();
                    finish();
                }
            });
        }
    }
        return opened;
    }
    /**
     * Each part is nulled so the next startCamera builds fresh ones.
     */
    private void stopCamera(){
        if (cameraManager!=null){
            cameraManager.stopPreview();
            cameraManager.close();
            cameraManager=null;
        }
        if (readThread!=null){
            readThread.stopReading();
            readThread=null;
        }
        if (timer!=null){
            timer.stop();
            timer=null;
        }

    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        sv.setKeepScreenOn(true);

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // May fire more than once; startCamera ignores calls while a camera exists.
        startCamera();
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
        sv.setKeepScreenOn(false);
    }
    int resultCode;
    @Override
    public void onReadThreadError(String error) {
        ToastUtils.show(this, error);
    }
    @Override
    public void onReadThreadReading() {
    }
    @Override
    public void onReadThreadReaded(boolean OK, Answer answer) {
        // Failed reads are ignored and scanning continues. Setting paused first stops
        // onPreviewFrame posting more frames while ScanResultActivity starts.
        if (OK) {
            paused=true;
            readThread.pauseReading();
            btn_scan.setImageResource(R.drawable.l_1);
            showAnswer(answer);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int width=camera.getParameters().getPreviewSize().width;
        int height=camera.getParameters().getPreviewSize().height;
        // Frames are dropped while paused or when no read thread exists, such as after stopCamera.
        if (data!=null && !paused && readThread!=null){
            readThread.postData(8, width, height, data);
        }
    }

    private int timeInterval;//计时器
    @Override
    public void onTimer() {
        FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) line.getLayoutParams();

        // Moves the line down one pixel per tick; with a 600-pixel surface the margin reaches 601,
        // then ctop resets and the next tick sets 1.
        ctop++;
        btnLp.setMargins(0,ctop,0,0);

        if (ctop>sv.getHeight())
            ctop=0;

        line.requestLayout();

        // Counts timer ticks; at 30000 ticks the count restarts and a failure dialog offers to
        // close the activity.
        timeInterval++;
        if (timeInterval >= 30 * 1000){

            timeInterval = 0;

            ShowDialogUtil.showAlertDialog(this, "提示", "识别失败，无法识别您的数据", "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener.
        switch (view.getId()) {
            case R.id.close_imgView:
                finish();
                break;
        }
    }

}
