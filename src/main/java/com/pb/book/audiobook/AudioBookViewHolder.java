/*
 * Fills one audiobook list row from either a full Novel or a recommendation child item. Tapping
 * the whole row opens that entry's route through UrlRouter. The constructor looks up the row's
 * views once, and each bind overload then writes the cover, title, episode count and optional
 * labels into them.
 */
package com.pb.book.audiobook;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;

public class AudioBookViewHolder {

	private ImageView coverImage;
	private TextView nameText, audioCountText;
	private TextView tagText, authorText, anchorText;
	public TextView specialText;
	private View itemView;

	public AudioBookViewHolder(View itemView) {
		this.itemView = itemView;
		coverImage = (ImageView) itemView.findViewById(R.id.book_cover_image_view);
		nameText = (TextView) itemView.findViewById(R.id.book_name_text_view);
		audioCountText = (TextView) itemView.findViewById(R.id.audio_ji_text_view);
		// The tag, author and anchor views may be absent from a given layout, in which case
		// findViewById leaves them null and each bind skips them.
		tagText = (TextView) itemView.findViewById(R.id.novel_tag_text_view);
		authorText = (TextView) itemView.findViewById(R.id.novel_author_text_view);
		anchorText = (TextView) itemView.findViewById(R.id.novel_zhubo_text_view);
		specialText = (TextView) itemView.findViewById(R.id.tv_special);
	}

	public void bind(final Novel novel) {
		ImageLoader.display(coverImage, novel.coverUrl);
		nameText.setText(Html.fromHtml(novel.name));
		// The count gets the 集 suffix, so 12 chapters shows as 12集.
		audioCountText.setText(novel.chaptersCount + "集");
		if (tagText != null) {
			tagText.setText(novel.tag);
		}
		if (authorText != null) {
			authorText.setText(Html.fromHtml(novel.author));
		}
		if (anchorText != null) {
			anchorText.setText(Html.fromHtml(novel.anchor));
		}
		// A new listener replaces any earlier one, so a reused row always opens the entry bound to
		// it last.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlRouter.openUrl(itemView.getContext(), novel.schema);
			}
		});
	}

	public void bind(final NovelRecItem.NovelRecChildItem item) {
		ImageLoader.displayWithPlaceholder(coverImage, item.cover, R.drawable.common_image_not_loaded_70_90);
		nameText.setText(item.name);
		audioCountText.setText(item.chaptersCount + "集");
		if (tagText != null) {
			tagText.setText(item.tag_name);
		}
		if (authorText != null) {
			// Recommendation items carry no author or anchor, so these are blanked rather than
			// left holding text from a Novel bound earlier into the same row.
			authorText.setText("");
		}
		if (anchorText != null) {
			anchorText.setText("");
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlRouter.openUrl(itemView.getContext(), item.link);
			}
		});
	}
}
