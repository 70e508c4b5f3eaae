/*
 * Result page shown after a test. It reads the counts, subject, area, knowledge points, avatar
 * path and paper id from the launching intent and displays them, choosing the title by is_raising.
 * The avatar is fetched through the shared Volley ImageLoader. The bottom link opens
 * RecodeActivity and passes on the same paper_id and is_raising.
 */
package com.allebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.allebex.customview.CircleImageView;

public class TestResultActivity extends Activity implements View.OnClickListener{
    private CircleImageView  imageview_photo;
    private TextView textview_title;
    private TextView textview_num;
    private TextView textview_title_q;
    private TextView textview_bottom1,textview_bottom2;

    private int total_num,correct_num,wrong_num;// 总回答题数，答对题数，答错题数
    private int is_raising;//0表示测评，1表示进阶测试
    private String headimage;//用户头像
    private String skill_name;//科目
    private String knowledge_string;//知识点
    private String area_name;//领域
    private String paper_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testresult);
        // A missing int extra defaults to 0, so an absent count shows as 0 rather than failing.
        total_num=getIntent().getIntExtra("total_num",0);
        correct_num=getIntent().getIntExtra("correct_num",0);
        wrong_num=getIntent().getIntExtra("wrong_num",0);
        is_raising=getIntent().getIntExtra("is_raising",0);
        headimage=getIntent().getStringExtra("headimage");
        skill_name=getIntent().getStringExtra("skill_name");
        knowledge_string=getIntent().getStringExtra("knowledge_string");
        area_name=getIntent().getStringExtra("area_name");
        // String extras are null when absent, and the string concatenation below then shows the
        // word null.
        paper_id=getIntent().getStringExtra("paper_id");
        //返回
        ImageView btnback = (ImageView) findViewById(R.id.btn_left);
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TestResultActivity.this.setResult(RESULT_CANCELED);
                TestResultActivity.this.finish();
            }
        });
        textview_title= (TextView) findViewById(R.id.textview_title);
        imageview_photo = (CircleImageView ) findViewById(R.id.imageview_photo);
        // loadbg is used both while loading and on error, so a bad path still leaves a placeholder
        // in the circle.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageview_photo, R.drawable.loadbg, R.drawable.loadbg);
        // headimage is a path appended to the data host; if it is null, the requested path ends in
        // null.
        ETApplication.getInstance().getImageLoader().get("http://data.service.example"+headimage, listener);
        textview_num= (TextView) findViewById(R.id.textview_num);
        textview_title_q= (TextView) findViewById(R.id.textview_title_q);
        // For an advanced test (1) only the title changes, and the count and question lines keep
        // their layout text. Any other value, including the default 0, is treated as a normal
        // test.
        if(is_raising==1){
            textview_title.setText("进阶结果");
        }else{
            textview_title.setText("测试结果");
            textview_num.setText("答对："+correct_num+"题　　答错："+wrong_num+"题");
            textview_title_q.setText("共回答了"+total_num+"道"+skill_name+"题目");
        }
        textview_bottom1= (TextView) findViewById(R.id.textview_bottom1);
        textview_bottom1.setText("技能涵盖领域："+area_name);
        textview_bottom2= (TextView) findViewById(R.id.textview_bottom2);
        textview_bottom2.setText("涵盖知识点："+knowledge_string);
        TextView textview_bottom3= (TextView) findViewById(R.id.textview_bottom3);
        textview_bottom3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.textview_bottom3:
                intent=new Intent(this,RecodeActivity.class);
                intent.putExtra("paper_id",paper_id);
                // Forwarded as the same int read in onCreate, so RecodeActivity receives the test
                // kind together with the paper id.
                intent.putExtra("is_raising",is_raising);
                startActivity(intent);
                break;
        }
    }
}
