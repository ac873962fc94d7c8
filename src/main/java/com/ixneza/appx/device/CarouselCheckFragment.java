/*
 * Drives the carousel alarm screen, whose switch arms an alert for arriving luggage. onAttach must
 * run first: it stores the host activity as the communicator and reads the screen size.
 * onActivityCreated uses both to size text, bind views and wire this package's listener classes,
 * which reach back into the package-private fields here. Signal updates arrive through
 * onRssiUpdate. When the switch is on and the state is anything but DISCONNECTED, the arrived
 * layer slides up, the switch turns off and a sound plays, with a notification if the app is in
 * the background.
 */
package com.ixneza.appx.device;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneza.appx.ConnectionState;
import com.ixneza.appx.GeneralFunctions;
import com.ixneza.appx.R;
import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.callback.RssiListener;

public class CarouselCheckFragment extends Fragment implements RssiListener{
    private ImageView bellImage;
    private ImageView luggageImage;
    private ImageView switchImage;
    /**
     * Package-private so the button listeners can slide these layers in and out.
     */
    LinearLayout layerArrived;
    LinearLayout layerReady;
    LinearLayout layerSearch;
    private Button arrivedFindButton;
    private Button arrivedDismissButton;
    private Button readyFindButton;
    private Button readyDismissButton;
    private TextView alertTitle;
    private TextView alertMsg;
    private Point screenSize;
    private float textScale;
    private boolean showArrived;
    /**
     * Cast from the host in onAttach and null before it, so the methods below rely on onAttach
     * having run.
     */
    FragmentCommunicationInterface communicator;
    //to store the animation lister when sliding the text screen
    private ObjectAnimator animator;
    /**
     * Lets ArrivedDismissListener hand this fragment over as the RSSI listener.
     */
    CarouselCheckFragment self=this;

    /**
     * Last state seen, from onResume or onRssiUpdate; SwitchClickListener reads it to decide
     * whether the switch may turn on.
     */
    ConnectionState state;
    /**
     * Bound to the looper of the thread that builds the fragment; the find listeners post their
     * delayed openFind steps on it.
     */
    Handler handler=new Handler();


    /**
     * Whether the arrival alarm is armed; loaded from isFindEnabledNow in onActivityCreated and
     * toggled by SwitchClickListener.
     */
    boolean switchOn;

    /**
     * With show true, onActivityCreated slides the arrived layer in at once instead of starting
     * RSSI delivery.
     */
    public CarouselCheckFragment(boolean show){
        showArrived=show;
    }

    /**
     * The system restores the panel through this one; it starts listening, as the luggage button
     * opens it.
     */
    public CarouselCheckFragment(){
        this(false);
    }

    /**
     * When off, a CONNECTED state picks the gray images and any other state picks the off images;
     * when on, state is not consulted. Each branch restarts the luggage frame animation, so each
     * luggage resource must inflate to an AnimationDrawable or the cast throws.
     */
    final void updateAlarmView(){
        if(!switchOn){
            luggageImage.clearAnimation();
            bellImage.setImageResource(R.drawable.carousel_alarm_off);
            if(state==ConnectionState.CONNECTED){
                luggageImage.setImageResource(R.drawable.carousel_luggage_gray_ani);
                switchImage.setImageResource(R.drawable.carousel_switch_gray);
            }else{
                luggageImage.setImageResource(R.drawable.carousel_luggage_off_ani);
                switchImage.setImageResource(R.drawable.carousel_switch_off);
            }
            AnimationDrawable ani=(AnimationDrawable) luggageImage.getDrawable();
            ani.start();
            alertTitle.setTextColor(getResources().getColor(R.color.Color_Carousel_AlertTitle_Off));
            alertMsg.setText(R.string.Text_Carousel_SwitchOffMsg);
        }else{
            luggageImage.clearAnimation();
            bellImage.setImageResource(R.drawable.carousel_alarm_on);
            luggageImage.setImageResource(R.drawable.carousel_luggage_on_ani);
            switchImage.setImageResource(R.drawable.carousel_switch_on);
            AnimationDrawable ani=(AnimationDrawable) luggageImage.getDrawable();
            ani.start();
            alertTitle.setTextColor(getResources().getColor(R.color.Color_Carousel_AlertTitle_On));
            alertMsg.setText(R.string.Text_Carousel_SwitchOnMsg);
        }
    }

    /*
	 * Animation for layer sliding
	 */
    final void slideIn(LinearLayout layer){

        // Starts the layer one screen height below its laid-out spot and brings it up over 500 ms;
        // on a 1920 px screen it starts at translationY 1920. Only the newest animator is kept.
        animator = ObjectAnimator.ofFloat(layer,
                "translationY",screenSize.y,0);

        animator.setDuration(500);
        animator.addListener(new SlideInListener(this,layer));
        animator.start();
    }

    /**
     * Reverse of slideIn, leaving the layer one screen height down; unlike slideIn, the listener
     * is not given the layer.
     */
    final void slideOut(LinearLayout layer){
        animator = ObjectAnimator.ofFloat(layer,
                "translationY",0,screenSize.y);

        animator.setDuration(500);

        animator.addListener(new SlideOutListener(this));

        animator.start();
    }

    @Override
    public void onRssiUpdate(int rssi, ConnectionState state) {
        Log.d("CarouselCheckFragment","ProcessRssi");
        // getResources throws when the fragment is not attached, so updates arriving then are
        // dropped.
        if(!isAdded())
            return;
        this.state=state;
        updateAlarmView();

        // Arrival: the alarm is armed and the link is no longer DISCONNECTED.
        if(switchOn && this.state!=ConnectionState.DISCONNECTED){
            slideIn(layerArrived);
            switchOn=false;
            // The first redraw drew the armed look; disarm first so this one shows the off look,
            // then report the off value.
            updateAlarmView();
            communicator.setFindEnabled(switchOn);
            communicator.clearCurrentFragment();
            //play sound
            GeneralFunctions.playAlertSound(R.raw.luggage);
            //send notification to user
            if(!GeneralFunctions.isAppInForeground())
                GeneralFunctions.showNotification("Appx",getResources().getString(R.string.Text_Carousel_ArrivedText3),true);
        }
    }

    /**
     * Text sizes are pixel multiples of textScale: at 40 px, the 0.8 items get 32, the 1.5 titles
     * 60 and the 2 items 80. The back label is a quarter of the screen width, 270 px on a 1080 px
     * screen. With showArrived, RSSI delivery is not started here; ArrivedDismissListener starts
     * it on dismiss.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Log.d("CarouselCheckFragment","onActivityCreated");

        textScale=communicator.getGeneralTextSize();

        // Starts from the communicator's armed state, so reopening the screen keeps it.
        switchOn=communicator.isFindEnabledNow();

        ((TextView)getView().findViewById(R.id.ca_Back)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);

        //Left Top Layout
        bellImage=(ImageView)getView().findViewById(R.id.ca_Bell);
        alertTitle=(TextView)getView().findViewById(R.id.ca_AlertTitle);
        alertMsg=(TextView)getView().findViewById(R.id.ca_AlertMsg);

        //Initial text for alert text
        ((TextView)getView().findViewById(R.id.ca_Title1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        ((TextView)getView().findViewById(R.id.ca_Title2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);
        alertMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);

        //Text for ready layout
        ((TextView)getView().findViewById(R.id.ca_TitleReady)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.5f*textScale);
        ((TextView)getView().findViewById(R.id.ca_ReadyText1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 2*textScale);
        ((TextView)getView().findViewById(R.id.ca_ReadyText2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);
        ((TextView)getView().findViewById(R.id.ca_ReadyText3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);

        //Text for arrived

        ((TextView)getView().findViewById(R.id.ca_TitleArrived)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.5f*textScale);
        ((TextView)getView().findViewById(R.id.ca_ArrivedText1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 2f*textScale);
        ((TextView)getView().findViewById(R.id.ca_ArrivedText2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
        ((TextView)getView().findViewById(R.id.ca_ArrivedText3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*textScale);

        //title

        ((TextView)getView().findViewById(R.id.ca_Back)).setOnClickListener(new CarouselBackListener(this));
        ((TextView)getView().findViewById(R.id.ca_Back)).getLayoutParams().width=screenSize.x/4;


        //luggage image
        luggageImage=(ImageView)getView().findViewById(R.id.ca_Luggage);
        //switch
        switchImage=(ImageView)getView().findViewById(R.id.ca_Switch);
        switchImage.setOnClickListener(new SwitchClickListener(this));//main logic when user click

        layerArrived=(LinearLayout)(getView().findViewById(R.id.ca_LayerArrived));
        layerReady=(LinearLayout)(getView().findViewById(R.id.ca_LayerReady));
        layerSearch=(LinearLayout)(getView().findViewById(R.id.ca_LayerSearch));

        //buttons
        arrivedFindButton=((Button)(getView().findViewById(R.id.ca_Arrived_Btn_Find)));
        arrivedDismissButton=((Button)(getView().findViewById(R.id.ca_Arrived_Btn_Dismiss)));
        readyFindButton=((Button)(getView().findViewById(R.id.ca_Ready_Btn_Find)));
        readyDismissButton=((Button)(getView().findViewById(R.id.ca_Ready_Btn_Dismiss)));

        arrivedDismissButton.setOnClickListener(new ArrivedDismissListener(this));
        readyDismissButton.setOnClickListener(new ReadyDismissListener(this));
        arrivedFindButton.setOnClickListener(new ArrivedFindListener(this));
        readyFindButton.setOnClickListener(new ReadyFindListener(this));//main logic when user start the find luggage

        //if showArrived show layerArrived page else register RssiListener
        if(showArrived)
            slideIn(layerArrived);
        else
            communicator.startRssiReceiving(this);
    }

    @Override
    public void onAttach(Activity act){
        super.onAttach(act);
        try{
            // A host that lacks the interface fails here with a message naming it, not later at
            // first use.
            communicator=(FragmentCommunicationInterface)act;
        }catch(ClassCastException ex){
            throw new ClassCastException(act.toString()+" must implement FragmentCommunicationInterface");
        }
        //get screen size
        screenSize=new Point();
        // Needed by slideIn, slideOut and the back label width.
        act.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the view to the container.
        View view=inflater.inflate(R.layout.fragment_carouselcheck, container, false);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pulls the current state so the view is right before the next RSSI update.
        state=communicator.currentState();
        updateAlarmView();
    }

}
