/*
 * Lookup tables for Android data binding in this app. getDataBinder turns a layout resource id
 * into a binding object by calling that binding class's static bind on the given view. getLayoutId
 * turns a view tag of the form "layout/<name>_0" into the layout resource id. convertBrIdToString
 * turns a numeric binding property id into its name. The methods share no mutable state; the only
 * data is the fixed switch tables and the static name array in InnerBrLookup. A caller starting
 * from a tagged root view can resolve the tag with getLayoutId and pass the result to
 * getDataBinder; 0 from getLayoutId matches no case there and yields null.
 */
package android.databinding;

import android.view.View;

import com.dalrilio.databinding.AlbumCreateBinding;
import com.dalrilio.databinding.ClassActivityFragmentBinding;
import com.dalrilio.databinding.ClassSpaceBinding;
import com.dalrilio.databinding.ClassSpaceVideoPlayBinding;
import com.dalrilio.databinding.ClassTimetableBinding;
import com.dalrilio.databinding.ClassmateSpaceBinding;
import com.dalrilio.databinding.ClassroomTaskItemThreeBinding;
import com.dalrilio.databinding.ClassroomTaskThreeBinding;
import com.dalrilio.databinding.CustomerServiceBinding;
import com.dalrilio.databinding.DirectSeedingBinding;
import com.dalrilio.databinding.DirectSeedingDetailsBinding;
import com.dalrilio.databinding.NoticeDetailBinding;
import com.dalrilio.databinding.NoticeItemAttachBinding;
import com.dalrilio.databinding.NoticeItemClassBinding;
import com.dalrilio.databinding.NoticeItemImgBinding;
import com.dalrilio.databinding.NoticeItemRecordBinding;
import com.dalrilio.databinding.PhotoPreviewSpaceBinding;
import com.dalrilio.databinding.TvshowBinding;
import com.dalrilio.databinding.TvshowFragmentBinding;
import com.dalrilio.databinding.TvshowItemBinding;
import com.dalrilio.databinding.TvshowMainBinding;
import com.dalrilio.databinding.TvshowPlayerBinding;
import com.dalrilio.databinding.TvshowTopbarBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Each case hands the view and component to the static bind of the binding class for that
   * layout, so the concrete type of the result follows layoutId; for example
   * R.layout.notice_detail returns a NoticeDetailBinding. Adding a layout to this mapper takes a
   * case here and a matching tag case in getLayoutId.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
        case com.dalrilio.R.layout.album_create:
          return AlbumCreateBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.class_activity_fragment:
          return ClassActivityFragmentBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.class_space:
          return ClassSpaceBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.class_space_video_play:
          return ClassSpaceVideoPlayBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.class_timetable:
          return ClassTimetableBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.classmate_space:
          return ClassmateSpaceBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.classroom_task_item_three:
          return ClassroomTaskItemThreeBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.classroom_task_three:
          return ClassroomTaskThreeBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.customer_service:
          return CustomerServiceBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.direct_seeding:
          return DirectSeedingBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.direct_seeding_details:
          return DirectSeedingDetailsBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.notice_detail:
          return NoticeDetailBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.notice_item_attach:
          return NoticeItemAttachBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.notice_item_class:
          return NoticeItemClassBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.notice_item_img:
          return NoticeItemImgBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.notice_item_record:
          return NoticeItemRecordBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.photo_preview_space:
          return PhotoPreviewSpaceBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow:
          return TvshowBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow_fragment:
          return TvshowFragmentBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow_item:
          return TvshowItemBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow_main:
          return TvshowMainBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow_player:
          return TvshowPlayerBinding.bind(view, bindingComponent);
        case com.dalrilio.R.layout.tvshow_topbar:
          return TvshowTopbarBinding.bind(view, bindingComponent);
    }
    // Any layout id without a case, including 0, ends here with null rather than an exception, so
    // callers must null-check the result.
    return null;
  }

  /**
   * The multi-root overload returns null for every input, so none of these layouts can be bound
   * from an array of root views through this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }

  /**
   * Finds a tag in two steps: the switch on String.hashCode picks one candidate branch, then
   * equals confirms the exact text, because different strings can share a hash. Only the exact
   * tags listed match, for example "layout/tvshow_0" gives R.layout.tvshow while "layout/tvshow_1"
   * or "tvshow" gives 0.
   */
  int getLayoutId(String tag) {
    // A null tag maps to 0 instead of throwing on hashCode.
    if (tag == null) {
      return 0;
    }
    // Each case label below must equal the hashCode of the string compared inside that case;
    // renaming a layout means recomputing its label, or the equals check is never reached for it.
    final int code = tag.hashCode();
    switch(code) {
      case -2109336918: {
        if(tag.equals("layout/notice_item_img_0")) {
          return com.dalrilio.R.layout.notice_item_img;
        }
        // A hash match with different text breaks out of the switch and ends at return 0; it never
        // tries another case.
        break;
      }
      case -2090656571: {
        if(tag.equals("layout/tvshow_main_0")) {
          return com.dalrilio.R.layout.tvshow_main;
        }
        break;
      }
      case -2042091378: {
        if(tag.equals("layout/photo_preview_space_0")) {
          return com.dalrilio.R.layout.photo_preview_space;
        }
        break;
      }
      case -1761826352: {
        if(tag.equals("layout/classmate_space_0")) {
          return com.dalrilio.R.layout.classmate_space;
        }
        break;
      }
      case -1483797203: {
        if(tag.equals("layout/tvshow_player_0")) {
          return com.dalrilio.R.layout.tvshow_player;
        }
        break;
      }
      case -1292414772: {
        if(tag.equals("layout/classroom_task_item_three_0")) {
          return com.dalrilio.R.layout.classroom_task_item_three;
        }
        break;
      }
      case -1062638846: {
        if(tag.equals("layout/album_create_0")) {
          return com.dalrilio.R.layout.album_create;
        }
        break;
      }
      case -1002498635: {
        if(tag.equals("layout/tvshow_0")) {
          return com.dalrilio.R.layout.tvshow;
        }
        break;
      }
      case -911776353: {
        if(tag.equals("layout/notice_item_class_0")) {
          return com.dalrilio.R.layout.notice_item_class;
        }
        break;
      }
      case -828417018: {
        if(tag.equals("layout/classroom_task_three_0")) {
          return com.dalrilio.R.layout.classroom_task_three;
        }
        break;
      }
      case -438221658: {
        if(tag.equals("layout/class_timetable_0")) {
          return com.dalrilio.R.layout.class_timetable;
        }
        break;
      }
      case -318902540: {
        if(tag.equals("layout/direct_seeding_details_0")) {
          return com.dalrilio.R.layout.direct_seeding_details;
        }
        break;
      }
      case -68271004: {
        if(tag.equals("layout/notice_detail_0")) {
          return com.dalrilio.R.layout.notice_detail;
        }
        break;
      }
      case -31902294: {
        if(tag.equals("layout/tvshow_topbar_0")) {
          return com.dalrilio.R.layout.tvshow_topbar;
        }
        break;
      }
      case 308037644: {
        if(tag.equals("layout/notice_item_record_0")) {
          return com.dalrilio.R.layout.notice_item_record;
        }
        break;
      }
      case 568351051: {
        if(tag.equals("layout/class_space_0")) {
          return com.dalrilio.R.layout.class_space;
        }
        break;
      }
      case 1132718620: {
        if(tag.equals("layout/tvshow_fragment_0")) {
          return com.dalrilio.R.layout.tvshow_fragment;
        }
        break;
      }
      case 1568396613: {
        if(tag.equals("layout/class_activity_fragment_0")) {
          return com.dalrilio.R.layout.class_activity_fragment;
        }
        break;
      }
      case 1646009600: {
        if(tag.equals("layout/notice_item_attach_0")) {
          return com.dalrilio.R.layout.notice_item_attach;
        }
        break;
      }
      case 1850116785: {
        if(tag.equals("layout/direct_seeding_0")) {
          return com.dalrilio.R.layout.direct_seeding;
        }
        break;
      }
      case 2105145610: {
        if(tag.equals("layout/customer_service_0")) {
          return com.dalrilio.R.layout.customer_service;
        }
        break;
      }
      case 2107220895: {
        if(tag.equals("layout/tvshow_item_0")) {
          return com.dalrilio.R.layout.tvshow_item;
        }
        break;
      }
      case 2131429934: {
        if(tag.equals("layout/class_space_video_play_0")) {
          return com.dalrilio.R.layout.class_space_video_play;
        }
        break;
      }
    }
    // 0 is the not-found result for unknown tags and for hash matches whose text differs alike.
    return 0;
  }

  /**
   * Ids are positions in InnerBrLookup.sKeys, and out-of-range ids on either side give null
   * instead of an exception. With the 23 names listed, 0 gives "_all", 22 gives "url", and 23 or
   * -1 give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Keeping the array in a nested class means it is created only when the class is first used,
   * which happens on the first call to convertBrIdToString that passes the bounds check.
   */
  private static class InnerBrLookup {
    /**
     * Position equals id, and the names are in ascending character order with "_all" first, so
     * inserting a name shifts the id of every name after it.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"adapter"
      ,"adapter2"
      ,"attachAdapter"
      ,"attachName"
      ,"check"
      ,"classId"
      ,"class_no"
      ,"file_name"
      ,"grade"
      ,"noticeModel"
      ,"one"
      ,"readed"
      ,"readerName"
      ,"recordAdapter"
      ,"schoolId"
      ,"size"
      ,"state"
      ,"subjectid"
      ,"taskModel"
      ,"text"
      ,"tvShowModel"
      ,"url"};
  }
}
