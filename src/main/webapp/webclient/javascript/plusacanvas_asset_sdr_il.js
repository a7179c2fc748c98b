// Image list canvas (PlusASDRILCanvasBean): a column of damage picture icons. The page's start-up
// script gives cc_id, the icons cc_icons (placed by cc_popIcons once cc_init has loaded them), the
// selected icon cc_selIcon, and the spacing; a click on the canvas picks an icon.
var cc_mouseX = 0;
var cc_mouseY = 0;

// Keeps where the mouse event happened, relative to the canvas.
function cc_setMousePosition(evt)
{
	var rect = evt.target.getBoundingClientRect();
	cc_mouseX = evt.clientX - rect.left;
	cc_mouseY = evt.clientY - rect.top;
}

// The icon under the mouse becomes the selected one and the list is drawn again; the canvas of
// that id fires the event "iconselected" with the icon's index, for the page to send to its bean.
function cc_selectIcon(canvasId)
{
	for (var i = 0; i < cc_icons.length; i++)
		if (cc_icons[i].hit(cc_mouseX, cc_mouseY) && i != cc_selIcon)
		{
			cc_selIcon = i;
			for (var j = 0; j < cc_icons.length; j++)
				cc_icons[j].selected = (j == i);
			cc_render();
			document.getElementById(canvasId).dispatchEvent(new CustomEvent('iconselected', { detail: i }));
			return;
		}
}

// Draws each icon with its label below it, a frame round the selected one; the canvas is made as
// tall as the icons need.
function cc_render()
{
	var canvas = document.getElementById(cc_id);
	var last = cc_icons.length == 0 ? null : cc_icons[cc_icons.length - 1];
	canvas.width = cc_canvasWidth;
	canvas.height = last == null ? cc_imgSpace : last.y + last.h + cc_txtSpace + cc_imgSpace;
	var context = canvas.getContext('2d');
	context.clearRect(0, 0, canvas.width, canvas.height);
	for (var i = 0; i < cc_icons.length; i++)
	{
		var icon = cc_icons[i];
		context.drawImage(icon.img, icon.x, icon.y, icon.w, icon.h);
		context.fillStyle = 'black';
		context.fillText(icon.text, cc_imgMargin, icon.y + icon.h + cc_txtSpace - cc_txtOffset);
		if (icon.selected)
			context.strokeRect(icon.x - 2, icon.y - 2, icon.w + 4, icon.h + cc_txtSpace + 2);
	}
}

window.addEventListener('load', cc_init, false);
