/*
 * Restarts Service1 if it has stopped, by running a periodic check through the platform job
 * scheduler. A start command schedules a periodic job under a fixed id that points back at this
 * same class. Each run of that job calls onStartJob, which scans the running services by class
 * name and starts Service1 again with a "flag" extra of 1 if it is missing. The scheduler and an
 * instance are kept in static fields so stopJob can cancel from anywhere, but it does nothing
 * until onStartCommand has run once.
 */
package com.renlelin.guard;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobWakeUpService extends JobService
{
    private static JobWakeUpService jobWakeUpService = null;
    /**
     * Fixed job id; scheduling again under the same id replaces the job already pending instead of
     * adding a second one.
     */
    private final int JobWakeUpId = 3;
    private static JobScheduler jobScheduler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e("yang", "onStartCommand："); //定时检测service1是否死亡，死亡则重新启动
        jobWakeUpService = new JobWakeUpService();
        JobInfo.Builder jobBuilder = new JobInfo.Builder(JobWakeUpId, new ComponentName(JobWakeUpService.this, JobWakeUpService.class));
        jobBuilder.setPeriodic(10000);     //高版本android,最小间隔是15分钟。小于此则默认是15分钟。
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Each start command re-schedules, so repeated starts keep only one periodic job because
        // the id is the same.
        jobScheduler.schedule(jobBuilder.build());
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params)
    {
        Log.e("yang", "onStartJob：");
        boolean service1Alive = serviceAlive(Service1.class.getName());
        if (!service1Alive)//如果已经死亡，就重新启动它
        {
            Intent intent = new Intent(this, Service1.class);
            intent.putExtra("flag",1);
            startService(intent);
        }
        // Returning true tells the scheduler the work is still going on, so the job counts as
        // active until jobFinished is called or the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // False means a job stopped early is not rescheduled.
        return false;
    }

    public static void stopJob()
    {
        if (null != jobWakeUpService && null != jobScheduler)
        {
            // cancelAll removes every job of this app, not only the one with JobWakeUpId.
            jobScheduler.cancelAll();
        }
    }

    public static JobWakeUpService getJobWakeUpService()
    {
        if (null  == jobWakeUpService)
        {
            jobWakeUpService = new JobWakeUpService();
        }
        return jobWakeUpService;
    }

    /**
     * 判断某服务是否在运行
     */
    public boolean serviceAlive(String serviceName) // 全类名
    {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);//获得ActivityManager服务的对象
        // At most 100 entries are returned, and a service past that limit counts as not running;
        // on newer platform releases the list holds only the caller's own services, which still
        // includes Service1.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);//获得系统里正在运行的服务
        //判断服务是否开启
        if(myList.size()>0)
        {
            for(int i = 0;i < myList.size(); i++)
            {
                String mName = myList.get(i).service.getClassName().toString();
                // The match is on the full class name, as passed in from Service1.class.getName().
                if(mName.equals(serviceName))
                {
                    isWork = true;
                    break;
                }
            }
            return  isWork;
        }
        // An empty list means nothing is running, so the result is false.
        return false;
    }
}
